/*
 * Computes the project's frames through the presenter and emits the list once; an exception from
 * computeFrames goes to the emitter's onError instead of leaving subscribe.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;

import java.util.List;

import unnamed.Emitter;
import unnamed.EmitterSource;

class FrameListLoader implements EmitterSource<List<VideoFrame>> {

    final EditVideoPresenter editor;

    FrameListLoader(EditVideoPresenter editor) {
        this.editor = editor;
    }

    @Override
    public void subscribe(Emitter<List<VideoFrame>> emitter) throws Exception {
        try {
            List<VideoFrame> videoFrames = editor.computeFrames();

            emitter.onNext(videoFrames);

        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
