package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import unnamed.CameraFocusController;

/**
 * Mirrors camera zoom changes onto the slider. setZoomLevel does not notify its listener, so this
 * cannot loop.
 */
class ZoomLevelForwarder implements CameraFocusController.ZoomListener {
  final CameraActivity activity;

  ZoomLevelForwarder(CameraActivity activity) {
    this.activity = activity;
  }

  @Override
    public void onZoomChanged(float t) {
        activity.cameraZoomView.setZoomLevel(t);
    }
}
