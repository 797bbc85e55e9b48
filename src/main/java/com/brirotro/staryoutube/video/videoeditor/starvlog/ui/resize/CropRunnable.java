/*
 * Posted from showCropImage to the root view's queue, so layoutCrop runs later on the UI thread
 * rather than inside that call. It carries the crop arguments. Once the new size is requested, it
 * posts a ZoomRunnable, so zoom is applied in a later pass after the new crop size takes effect.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.resize;

import android.view.View;

import unnamed.LayoutHelper;

/*package*/ class CropRunnable implements Runnable {
    final ResizeVideoFragment fragment;
    final boolean reset;
    final LayoutHelper.AspectRatio orientation;
    final float zoom;
    final float scrollX;
    final float scrollY;

    CropRunnable(ResizeVideoFragment fragment, boolean reset, LayoutHelper.AspectRatio orientation, float zoom, float scrollX, float scrollY) {
        this.fragment = fragment;
        this.reset = reset;
        this.orientation = orientation;
        this.zoom = zoom;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    @Override
    public void run() {
        fragment.layoutCrop(reset, orientation);
        if (!reset) {
            fragment.mCropView.setVisibility(View.VISIBLE);
        }
        fragment.mRootView.post(new ZoomRunnable(this));
    }
}
