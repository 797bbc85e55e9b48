package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.hardware.Camera;

import com.brirotro.staryoutube.video.videoeditor.starvlog.camera.CameraGLView;

import unnamed.Logger;

/**
 * A one-shot callback. It unregisters itself on the first prepared camera, marks the camera as not
 * opened, and then starts the square preview.
 */
class SquarePreviewListener implements CameraGLView.PreviewCallback
{
  final CameraActivity activity;

  SquarePreviewListener(CameraActivity activity) {
    this.activity = activity;
  }

  @Override
    public void onCameraPrepared(Camera camera, Camera.CameraInfo cameraInfo) {
        activity.camera = camera;
        activity.setupFocusController(false);
        activity.mCameraGlView.setCameraPreviewListener(null);

        Logger.debug("startSquarePreview");
        activity.updatePreviewForMode();
        activity.updateMaskLayout();
    }

  @Override
    public void onPreviewStopped() {
        Logger.debug("onPreviewStopped");
    }
}
