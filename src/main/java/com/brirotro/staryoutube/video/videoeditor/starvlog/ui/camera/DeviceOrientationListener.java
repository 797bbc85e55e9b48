package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Keeps the device's orientation, rounded to a quarter turn, for recordings and photos, and turns
 * the camera controls so they stay upright.
 */
class DeviceOrientationListener extends OrientationEventListener {
    final CameraActivity activity;

    DeviceOrientationListener(Context context, CameraActivity activity, int rate) {
        super(context, rate);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        int rounded = (orientation + 45) / 90 % 4 * 90;
        if (rounded != activity.deviceOrientation) {
            activity.deviceOrientation = rounded;
            // The controls turn against the device: a device turned 90 degrees turns them 270.
            activity.mVgRootView.rotateTo((4 - rounded / 90) % 4);
        }
    }
}
