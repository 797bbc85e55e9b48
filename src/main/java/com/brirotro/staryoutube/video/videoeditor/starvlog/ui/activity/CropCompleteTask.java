/*
 * Deferred step that calls CropVideoActivity.layoutCropView with the stored animated flag and
 * aspect-ratio callback, and makes the crop view visible straight away when not animated.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;

import unnamed.LayoutHelper;

class CropCompleteTask implements Runnable {
  final CropVideoActivity activity;
  final boolean animated;
  final LayoutHelper.AspectRatio callback;

  CropCompleteTask(CropVideoActivity activity, boolean animated, LayoutHelper.AspectRatio callback) {

    this.activity = activity;
      this.animated = animated;
      this.callback = callback;
  }

  @Override
  public void run() {
    activity.layoutCropView(animated, callback);
    if(!animated) {
        activity.mCropView.setVisibility(View.VISIBLE);
    }
  }
}
