/*
 * Runnable that calls the view's surface-texture initialization on whichever thread runs it.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

class RefreshViewTask implements Runnable {

    final VideoView view;

    RefreshViewTask(VideoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.initSurfaceTexture();
    }

}
