/*
 * Runnable that calls CropVideoActivity.applyTransform when run, so the transform step can be
 * scheduled rather than called directly.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

class CropVideoRunnable implements Runnable {
  final CropVideoActivity activity;

  CropVideoRunnable(CropVideoActivity activity) {

    this.activity = activity;
  }

  @Override
  public void run() {
    activity.applyTransform();
  }
}
