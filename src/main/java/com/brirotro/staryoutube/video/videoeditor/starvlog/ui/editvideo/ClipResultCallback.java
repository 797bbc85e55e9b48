/*
 * Handles a finished clip update: reloads the presenter's clips, then reports the updated clip to
 * the view; errors are only logged.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;

import unnamed.Logger;
import unnamed.ResultTask;

class ClipResultCallback extends ResultTask<VideoClip> {

    final EditVideoPresenter editor;

    ClipResultCallback(EditVideoPresenter editor) {
        this.editor = editor;
    }

    @Override
    public void onResult(VideoClip videoClip) {
        // The reload comes first so the view is told after the clip list is rebuilt.
        editor.reloadClips();
        editor.getView().onClipUpdated(videoClip);
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(e);
    }

}
