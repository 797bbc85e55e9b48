package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.view.MotionEvent;
import android.view.View;

class CameraTouchListener implements View.OnTouchListener {
  final CameraActivity activity;

  CameraTouchListener(CameraActivity activity) {
    this.activity = activity;
  }

  @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The focus controller gets the touch first. If it declines and nothing is recording, the
        // mode picker gets it. The event is always consumed.
        if (activity.focusController != null && activity.mCameraGlView.isPreviewReady() && activity.focusController.onTouch(event, activity.recorder.isRecording()))
            return true;
        else if (activity.recorder != null && !activity.recorder.isRecording())
            activity.mModePicker.onTouchEvent(event);

        return true;
    }

}
