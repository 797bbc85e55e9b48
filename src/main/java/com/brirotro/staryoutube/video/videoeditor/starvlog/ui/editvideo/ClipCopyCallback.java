/*
 * Handles the result of a clip copy: it reloads the presenter's clips and then tells the view
 * which clip changed; errors are only logged.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;

import unnamed.Logger;
import unnamed.ResultTask;

class ClipCopyCallback extends ResultTask<VideoClip> {

    final EditVideoPresenter editor;

    ClipCopyCallback(EditVideoPresenter editor) {
        this.editor = editor;
    }

    @Override
    public void onResult(VideoClip videoClip) {
        // Reloading first means onClipChanged runs against the refreshed clip list.
        editor.reloadClips();
        editor.getView().onClipChanged(videoClip);
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(e);
    }
}
