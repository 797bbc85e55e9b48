/*
 * Reapplies VideoView's current clip to the renderer, then sets the renderer playing.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

class RefreshAndPlayTask implements Runnable {
    final VideoView view;

    RefreshAndPlayTask(VideoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.applyCurrentClip();
        view.textureRender.setPlaying(true);
    }
}
