/*
 * Handles taps on the record button, which ModeSelectedListener attaches for every mode except
 * STOP_MO. Nothing happens until the GL camera view is ready and camera permission is granted.
 * After that, PHOTO mode captures a still and the other modes toggle recording.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.view.View;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.RecordMode;

import unnamed.Logger;
import unnamed.PermissionUtils;

class RecordButtonClickListener implements View.OnClickListener {
    final CameraActivity activity;

    RecordButtonClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.mCameraGlView.isReady() || !PermissionUtils.hasCameraPermission(this.activity)) {
            return;
        }

        Logger.log("toggleRecordButton: %s", this.activity.recordMode.name());

        if (this.activity.recordMode == RecordMode.PHOTO) {
            // Disabling the button stops a second tap from starting another capture while this one
            // is in progress.
            this.activity.recordButton.setEnabled(false);
            // With ghost enabled, the still is taken from the GL view and the activity is passed
            // to it. Otherwise the activity's takePicture() is used.
            if (this.activity.ghostEnabled) {
                this.activity.mCameraGlView.capturePhoto(activity);
            } else {
                this.activity.takePicture();
            }
        } else {
            this.activity.toggleRecording();
        }
    }
}
