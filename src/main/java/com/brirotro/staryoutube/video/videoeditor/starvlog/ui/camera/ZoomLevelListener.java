package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

class ZoomLevelListener implements CameraZoomControlView.ZoomLevelChangedListener {
  final CameraActivity activity;

  ZoomLevelListener(CameraActivity activity) {
    this.activity = activity;
  }

  @Override
    public void onZoomLevelChanged(float t) {
        // Zoom changes are dropped until a focus controller exists and the preview is ready.
        if (activity.focusController != null && activity.mCameraGlView.isPreviewReady()) {
            activity.focusController.scaleZoom(t);
        }
    }
}
