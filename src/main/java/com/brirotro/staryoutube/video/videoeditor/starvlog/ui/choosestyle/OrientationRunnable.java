/*
 * When run, hands screen orientation back to the sensor, so the activity turns with the device in
 * any of its four directions.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.content.pm.ActivityInfo;

class OrientationRunnable implements Runnable {
    final ChooseStyleActivity activity;

    OrientationRunnable(ChooseStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
