package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import unnamed.Logger;

class PreviewRestartRunnable implements Runnable {
  final CameraActivity activity;

  PreviewRestartRunnable(CameraActivity activity) {
    this.activity = activity;
  }

  @Override
    public void run() {
        activity.enableDoneMode();
        try {
            // A RuntimeException from startPreview is logged, and the UI thread keeps running.
            activity.camera.startPreview();
        } catch (RuntimeException e) {
            Logger.log(e);
        }
    }
}
