/*
 * Carries a new GL surface size from the renderer to the view's listener. onSurfaceChanged posts
 * it, so the callback runs through view.post rather than inside the GL callback.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

class SurfaceSizeTask implements Runnable {

    final VideoRenderer renderer;
    final int width;
    final int height;

    SurfaceSizeTask(VideoRenderer renderer, int width, int height) {
        this.renderer = renderer;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        renderer.view.viewListener.onSurfaceSizeChanged(width, height);
    }

}
