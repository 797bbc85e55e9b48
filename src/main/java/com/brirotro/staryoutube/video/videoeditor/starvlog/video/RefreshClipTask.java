/*
 * Reapplies VideoView's current clip to the renderer on the GL thread.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

class RefreshClipTask implements Runnable {
    final VideoView view;

    RefreshClipTask(VideoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.applyCurrentClip();
    }
}
