/*
 * Receives the outcome of copying an audio timeline item: on success the view selects the copy,
 * and on failure the user may see a copy-error message.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.Logger;
import unnamed.ResultTask;
import unnamed.TimelineItem;

class AudioCopyCallback extends ResultTask<TimelineItem> {

    final EditVideoPresenter editor;

    AudioCopyCallback(EditVideoPresenter editor) {
        this.editor = editor;
    }

    @Override
    public void onResult(TimelineItem item) {
        editor.getView().selectTimelineItem(item);
    }

    @Override
    public void onError(Throwable e) {
        // An IllegalArgumentException is the only failure shown to the user; any other error is
        // only logged.
        if (e instanceof IllegalArgumentException) {
            editor.getView().showMessage(R.string.edit_error_copy_audio);
        } else {
            Logger.error(e);
        }
    }

}
