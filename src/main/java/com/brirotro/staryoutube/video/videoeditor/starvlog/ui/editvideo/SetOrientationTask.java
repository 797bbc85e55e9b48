/*
 * Task that lets the activity's orientation follow the device sensor again, so the screen can turn
 * with the device after it runs.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.content.pm.ActivityInfo;

class SetOrientationTask implements Runnable {
    final EditVideoActivity activity;

    SetOrientationTask(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
