/*
 * Forwards a debounced click on the camera-switch control to CameraActivity.onClickToggleCamera().
 * Clicks that the debouncing base class filters out never reach doClick().
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ToggleCameraListener extends DebouncingOnClickListener {
    final CameraActivity_ViewBinding binding;
    final CameraActivity activity;

    ToggleCameraListener(CameraActivity_ViewBinding binding, CameraActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onClickToggleCamera();
    }
}
