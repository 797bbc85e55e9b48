package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import com.brirotro.staryoutube.video.videoeditor.starvlog.camera.VideoRecorder;

/**
 * The limit event is re-posted through runOnUiThread before it reaches the activity. The stop
 * event is ignored.
 */
class RecorderEventsAdapter implements VideoRecorder.RecorderListener {
  final CameraActivity activity;

  RecorderEventsAdapter(CameraActivity activity) {
    this.activity = activity;
  }

  @Override
    public void onRecordingLimitReached() {
        activity.runOnUiThread(new ResumeRecordingRunnable(this));
    }

  @Override
    public void onRecordingStopped() { }
}
