/*
 * Cancels the upload task whenever its progress dialog is cancelled, whether by the back key or by
 * the dialog's cancel button.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.social.vimeo;

import android.content.DialogInterface;

class UploadCancelListener implements DialogInterface.OnCancelListener {
  final UploadTask task;

  UploadCancelListener(UploadTask task) {
    this.task = task;
  }

  @Override public void onCancel(DialogInterface dialogInterface) {
    task.cancel();
  }
}
