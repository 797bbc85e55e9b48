package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.hardware.Camera;
import android.view.View;

import com.brirotro.staryoutube.video.videoeditor.starvlog.camera.CameraGLView;

import java.util.List;

/**
 * A one-shot callback after the camera opens. It stores the camera, prepares recording in Stop-Mo
 * mode, and then clears the busy flag.
 */
class CameraReadyListener implements CameraGLView.PreviewCallback {
  final CameraActivity activity;

  CameraReadyListener(CameraActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCameraPrepared(Camera camera, Camera.CameraInfo cameraInfo) {
    activity.camera = camera;
    activity.setupFocusController(true);

    activity.mCameraGlView.setCameraPreviewListener(null);
    if (activity.recordMode == com.brirotro.staryoutube.video.videoeditor.starvlog.entity.RecordMode.STOP_MO) {
      activity.recorder.prepare();
    }
    activity.previewPaused = false;
    // The flash button starts deactivated. It is shown only if torch mode is supported; a null
    // list or no torch hides it but keeps its layout space.
    if (activity.camera != null) {
      List<String> supportedFlashModes = activity.camera.getParameters().getSupportedFlashModes();
      if (activity.flashlightImageView != null) {
        activity.flashlightImageView.setActivated(false);
        if (supportedFlashModes != null && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
          activity.flashlightImageView.setVisibility(View.VISIBLE);
        else
          activity.flashlightImageView.setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override
  public void onPreviewStopped() {
    // Stopping and then resuming the GL view reopens the preview.
    activity.mCameraGlView.stopPreview();
    activity.mCameraGlView.onResume();
  }
}
