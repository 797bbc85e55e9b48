package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import com.brirotro.staryoutube.video.videoeditor.starvlog.camera.VideoRecorder;

/**
 * Handles Stop-Mo recorder callbacks. The limit event is posted to the UI thread; a stop finishes
 * the clip and hides the save progress.
 */
class RecorderStateListener implements VideoRecorder.RecorderListener {
  final CameraActivity activity;

  RecorderStateListener(CameraActivity activity) {
    this.activity = activity;
  }

  @Override
    public void onRecordingLimitReached() {
        activity.runOnUiThread(new StopMoLimitRunnable(this));
    }

  @Override
    public void onRecordingStopped() {
        activity.startStopMoPreview();
        activity.hideProgress();
    }
}
