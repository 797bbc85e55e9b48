/*
 * Handles the progress dialog's Cancel button by cancelling the dialog. That fires the dialog's
 * cancel listener, so the transcode stops the same way as on a back press.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.tiltshift;

import android.content.DialogInterface;

class ProgressDialogCancelListener implements DialogInterface.OnClickListener {
    final TiltShiftFragment.TranscodeTask task;

    ProgressDialogCancelListener(TiltShiftFragment.TranscodeTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
