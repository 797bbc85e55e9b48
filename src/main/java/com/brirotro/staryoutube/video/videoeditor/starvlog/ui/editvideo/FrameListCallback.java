/*
 * Receives the computed frame list, stores it on the presenter, passes it with the presenter's
 * overlays and marker positions to an optional listener, then calls removeOverlay with the frames.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;

import java.util.List;

import unnamed.Logger;
import unnamed.ResultTask;

class FrameListCallback extends ResultTask<List<VideoFrame>> {

    final EditVideoPresenter editor;
    final EditVideoPresenter.FrameCallback listener;

    FrameListCallback(EditVideoPresenter editor, EditVideoPresenter.FrameCallback listener) {
        this.editor = editor;
        this.listener = listener;
    }

    @Override
    public void onResult(List<VideoFrame> videoFrames) {
        editor.frames = videoFrames;

        // A null listener is allowed; the frames are still stored and removeOverlay still runs.
        if (listener != null) {
            listener.onFramesReady(editor.frames, editor.overlays, editor.markerPositions);
        }

        editor.removeOverlay(videoFrames);
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(e);
    }

}
