/*
 * A Runnable that tells the view's size listener, when one is set, that the preview has been
 * reset.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

class BrightnessClickListener implements Runnable {

    final PreviewConfig config;
    final CameraGLView view;

    BrightnessClickListener(PreviewConfig config, CameraGLView view) {
        this.config = config;
        this.view = view;
    }

    @Override
    public void run() {
        if (view.sizeListener != null) {
            view.sizeListener.onPreviewReset();
        }
    }

}
