/*
 * Hands one frame bitmap to the view's pending bitmap callback, then clears the callback so it
 * fires only once.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import android.graphics.Bitmap;

class BitmapDeliverer implements Runnable {
    final BitmapFrameListener owner;
    final Bitmap bitmap;

    BitmapDeliverer(BitmapFrameListener owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Several deliverers can be queued before the first runs, so later ones find the callback
        // cleared and drop their bitmap.
        if (owner.view.bitmapCallback == null) {
            return;
        }
        owner.view.bitmapCallback.onFrameReady(bitmap);
        owner.view.bitmapCallback = null;
    }
}
