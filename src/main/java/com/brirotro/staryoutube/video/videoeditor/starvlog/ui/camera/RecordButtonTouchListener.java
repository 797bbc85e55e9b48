/*
 * Drives stop-motion capture from raw touches on the record button. A press starts recording and a
 * release or cancel stops it, in each case only when the recorder accepts the transition.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.view.MotionEvent;
import android.view.View;

import unnamed.PermissionUtils;

class RecordButtonTouchListener implements View.OnTouchListener {
    final CameraActivity activity;

    RecordButtonTouchListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!activity.mCameraGlView.isReady() || !PermissionUtils.hasCameraPermission(activity)) {
            // Returning false leaves the event unconsumed when the camera view is not ready or
            // permission is missing.
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (activity.recorder.beginRecording()) {
                activity.startRecording();
            }

            // ACTION_DOWN is consumed even when beginRecording() refuses, so the button still
            // receives the matching up or cancel event.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (activity.recorder.endRecording()) {
                activity.stopRecording();
            }
            return true;
        }

        return false;
    }
}
