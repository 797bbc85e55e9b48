/*
 * Shows the rating dialog when the upload-complete dialog's button is pressed. The activity is
 * captured at construction, which happens before onPostExecute dismisses the fragment.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.social.vimeo;

import android.app.Activity;
import android.content.DialogInterface;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

class FinishActivityListener implements DialogInterface.OnClickListener {
  final UploadTask task;
  final Activity activity;

  FinishActivityListener(UploadTask task) {
    this.task = task;
    activity = task.fragment.getActivity();
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    DialogHelper.showRatingDialog(activity);
  }
}
