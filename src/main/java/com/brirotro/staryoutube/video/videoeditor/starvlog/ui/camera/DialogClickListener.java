package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
  final CameraActivity activity;

  DialogClickListener(CameraActivity activity) {
    this.activity = activity;
  }

  @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The positive button only closes the dialog. Any other button discards the recording.
        if (i == DialogInterface.BUTTON_POSITIVE) {
            dialogInterface.dismiss();
        } else {
            activity.cancelCapture();
        }
    }
}
