/*
 * Notifies the view's listener that the GL surface is ready; onSurfaceCreated posts it only when a
 * listener is set.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

class SurfaceReadyTask implements Runnable {

    final VideoRenderer renderer;

    SurfaceReadyTask(VideoRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        renderer.view.viewListener.onSurfaceReady();
    }

}
