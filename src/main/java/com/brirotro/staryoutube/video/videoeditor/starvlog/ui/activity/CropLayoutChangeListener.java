package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;

/**
 * Keeps a crop fitted to the width fitted when the crop view is laid out again at another size.
 */
class CropLayoutChangeListener implements View.OnLayoutChangeListener {
    final CropVideoActivity activity;

    CropLayoutChangeListener(CropVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            activity.mCropView.resetZoom();
        }
    }
}
