package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import android.graphics.Bitmap;

/**
 * Receives one still frame of the preview, upright as the user sees it, on the view's thread.
 */
public interface PreviewFrameListener {
    void onFrameReady(Bitmap frame);
}
