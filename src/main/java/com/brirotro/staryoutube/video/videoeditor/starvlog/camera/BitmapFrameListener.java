/*
 * For each preview frame that yields a bitmap while the view is waiting for one, posts a
 * BitmapDeliverer to the view, so the callback runs from the view's message queue.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import android.graphics.Bitmap;

/**
 * 位图数据帧监听器
 */
class BitmapFrameListener implements FrameListener {
    final PreviewConfig config;
    final CameraGLView view;

    BitmapFrameListener(PreviewConfig config, CameraGLView view) {
        this.config = config;
        this.view = view;
    }


    @Override
    public void onFrame(PreviewFrame frame) {
        Bitmap bitmap = frame.getBitmap();
        // This check only avoids posting; the deliverer checks the callback again when it runs.
        if (bitmap != null && view.bitmapCallback != null) {
            view.post(new BitmapDeliverer(this, bitmap));
        }
    }

}
