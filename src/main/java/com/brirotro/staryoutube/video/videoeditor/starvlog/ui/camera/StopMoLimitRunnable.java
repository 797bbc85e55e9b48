package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.view.Gravity;
import android.widget.Toast;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

/**
 * Runs on the UI thread when the Stop-Mo recorder reports its limit. It flags the stop, resets the
 * UI and the chronometer, tells the user, and shows the save progress.
 */
class StopMoLimitRunnable implements Runnable {
  final RecorderStateListener activity;

  StopMoLimitRunnable(RecorderStateListener recorderListener) {
    activity = recorderListener;
  }
  @Override
    public void run() {
        activity.activity.pendingSave = true;
        activity.activity.stopLocked = true;
        activity.activity.showIdleControls();
        activity.activity.mChronometer.disableTicking();
        activity.activity.mChronometer.reset();
        activity.activity.hasStarted = false;
        Toast mToast = Toast.makeText(activity.activity.getApplicationContext(),
                "You have reached the 10s limit for Stop-Mo. " +
                        "You may begin recording a new Stop-Mo clip now.",
                Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        mToast.show();
        // This progress is hidden by RecorderStateListener.onRecordingStopped.
        activity.activity.showProgress(R.string.share_save_video);
    }
}
