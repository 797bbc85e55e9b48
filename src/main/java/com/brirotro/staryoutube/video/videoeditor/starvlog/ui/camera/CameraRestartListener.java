package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.hardware.Camera;

import com.brirotro.staryoutube.video.videoeditor.starvlog.camera.CameraGLView;

/**
 * Used when the camera restarts. stopMoMode decides whether the recorder is prepared again and
 * whether the preview size is reset.
 */
class CameraRestartListener implements CameraGLView.PreviewCallback {
  final CameraActivity activity;
  final boolean stopMoMode;

  CameraRestartListener(CameraActivity activity, boolean stopMoMode) {
    this.activity = activity;
    this.stopMoMode = stopMoMode;
  }

  @Override
    public void onCameraPrepared(Camera camera, Camera.CameraInfo cameraInfo) {
    activity.camera = camera;
    activity.setupFocusController(false);
    activity.mCameraGlView.setCameraPreviewListener(null);
        if (stopMoMode) {
            activity.recorder.prepare();
        }
        activity.previewPaused = false;
        // Recording is enabled again only once the camera is back.
        activity.recordButton.setEnabled(true);
    activity.logCameraOrientation();
    }

  @Override
    public void onPreviewStopped() {
        if (!stopMoMode)
            activity.mCameraGlView.setPreviewSize(1280, 720);
        activity.mCameraGlView.onResume();
    }
}
