/*
 * Back-key cancel handler for SnapchatLoginTask's progress dialog. It cancels the task and, when
 * the share dialog's view exists but is not visible, dismisses the share dialog as well.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

class ProgressCancelListener implements DialogInterface.OnCancelListener {

    final SnapchatLoginTask task;

    ProgressCancelListener(SnapchatLoginTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel();
        //close dialog if it's invisible
        if (task.shareDialog.getView() != null && task.shareDialog.getView().getVisibility() != View.VISIBLE) {
            task.shareDialog.dismiss();
        }
    }
}
