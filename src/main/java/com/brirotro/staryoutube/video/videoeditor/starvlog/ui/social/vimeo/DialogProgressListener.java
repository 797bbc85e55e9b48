/*
 * Feeds upload progress into the task's progress dialog, and tells the uploader to stop once that
 * dialog is gone or no longer showing.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.social.vimeo;

import unnamed.Logger;
import unnamed.UploadProgressListener;

class DialogProgressListener implements UploadProgressListener{
  final UploadTask task;

  DialogProgressListener(UploadTask task) {
    this.task = task;
  }

  @Override
  public void onProgress(float progress) {
    Logger.debug("sent percentage " + progress);
    // The float is truncated to an int, so 42.9 is shown as 42.
    task.getDialog().setProgress((int)progress);
  }

  @Override
  public boolean isCancelled() {
    // Null or hidden both count as cancelled, for example after the user cancels the dialog.
    return task.getDialog() == null || !task.getDialog().isShowing();
  }
}
