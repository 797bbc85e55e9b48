/*
 * Handles each frame the thumbnailer produces: a key frame of the key clip updates and saves the
 * project thumbnail when a thumbnail path exists, and key frames or the last frame of a clip are
 * passed to the view while the presenter is attached.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.Thumbnailer;

import unnamed.Logger;

class ThumbnailFrameListener implements Thumbnailer.Listener {

    final EditVideoPresenter editor;

    ThumbnailFrameListener(EditVideoPresenter editor) {
        this.editor = editor;
    }

    @Override
    public void onFrameReady(VideoFrame frame) {
        if (frame.isKeyFrame()) {
            if (frame.getVideoClip().isKeyClip()) {
                // A failure while updating the thumbnail is logged so the frame still reaches the
                // view.
                try {
                    if (editor.project.hasThumbnailPath()) {
                        editor.project.updateThumbnail();
                        editor.project.update();
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            Logger.debug("update clip picture pos=%d, frameFile=%s", frame.getVideoClip().getOrder(), frame.getFile());
        }

        // Frames arriving while no view is attached are dropped.
        if (editor.isAttached()) {
            if (frame.isKeyFrame() || frame.isLastInClip()) {
                editor.getView().onFrameReady(frame);
            }
        }
    }

}
