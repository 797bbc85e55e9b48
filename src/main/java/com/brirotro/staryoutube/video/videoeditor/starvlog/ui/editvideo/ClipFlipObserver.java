/*
 * Waits for the boolean outcome of a clip flip. On any result, true or false, it shows the
 * presenter's selected clip in the view again; a failure is only logged.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import unnamed.Logger;
import unnamed.ResultTask;

class ClipFlipObserver extends ResultTask<Boolean> {

    final EditVideoPresenter editor;

    ClipFlipObserver(EditVideoPresenter editor) {
        this.editor = editor;
    }

    @Override
    public void onResult(Boolean result) {
        editor.getView().onClipSelected(editor.selectedClip);
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(e);
    }

}
