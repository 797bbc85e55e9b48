package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

class BrightnessClickListener implements Runnable {

    final CameraGLView.Config config;
    final CameraGLView view;

    BrightnessClickListener(CameraGLView.Config config, CameraGLView view) {
        this.config = config;
        this.view = view;
    }

    /**
     * Tells the size listener the preview was reset. Does nothing when no listener is set.
     */
    @Override
    public void run() {
        if (view.sizeListener != null) {
            view.sizeListener.onPreviewReset();
        }
    }

}
