/*
 * Handles the progress dialog's negative button by cancelling the dialog. That fires its
 * UploadCancelListener, which in turn cancels the upload task.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.social.vimeo;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
  final UploadTask task;

  CancelDialogListener(UploadTask task) {
    this.task = task;
  }

  @Override public void onClick(DialogInterface dialogInterface, int i) {
    dialogInterface.cancel();
  }
}
