/*
 * After a rotation, logs the selected clip's new rotate angle and reports that clip to the view
 * through onClipReordered; errors are only logged.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import unnamed.Logger;
import unnamed.ResultTask;

class RotateClipCallback extends ResultTask<Boolean> {

    final EditVideoPresenter editor;

    RotateClipCallback(EditVideoPresenter editor) {
        this.editor = editor;
    }

    @Override
    public void onResult(Boolean result) {
        // The Boolean result is not inspected, so false also takes this path.
        Logger.debug("clip set new rotate angle %d", editor.selectedClip.getRotateAngle());
        editor.getView().onClipReordered(editor.selectedClip);
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(e);
    }
}
