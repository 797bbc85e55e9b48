package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import com.brirotro.staryoutube.video.videoeditor.starvlog.camera.VideoRecordingController;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

import unnamed.Logger;

/**
 * Passes controller events to the activity. Start and error events run on the calling thread; only
 * the stop event is posted to the UI thread.
 */
class RecordingListener implements VideoRecordingController.RecordingStateListener {
  final CameraActivity activity;

  RecordingListener(CameraActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStarted() {
  Logger.log("Start Recording");
    activity.onRecordingStarted();
  }

  @Override
    public void onError(String message) {
        // A null message skips the dialog, but the recording UI is still reset.
        if (message != null) {
            DialogHelper.showDialog(activity, message, null);
        }
        activity.showIdleControls();
    }

  @Override
    public void onStopped(final String filePath) {
        Logger.log("Stop Recording");
        activity.runOnUiThread(new ImportVideoRunnable(this, filePath));
    }
}
