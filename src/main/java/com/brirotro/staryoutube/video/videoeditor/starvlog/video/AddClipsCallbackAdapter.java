/*
 * Wraps an editor import listener so that imported clips are first written into the project by an
 * AddClipsTask, which reports back to the wrapped callback later; start and error events go
 * straight to the callback when one is set.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;

import java.util.List;

class AddClipsCallbackAdapter implements VideoProjectEditor.ImportListener {
    final VideoProjectEditor owner;
    final VideoProjectEditor.ImportListener callback;

    AddClipsCallbackAdapter(VideoProjectEditor owner, VideoProjectEditor.ImportListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onImported(List<VideoClip> clips, boolean addAtEnd) {
        // The owner's context and project are read at call time, and the task, not this method,
        // hands the result to callback.
        new AddClipsTask(this, owner.context, owner.project, clips, addAtEnd).execute();
    }

    @Override
    public void onStart() {
        if (this.callback != null) {
            this.callback.onStart();
        }

    }

    @Override
    public void onError(Exception e) {
        if (this.callback != null) {
            this.callback.onError(e);
        }

    }
}
