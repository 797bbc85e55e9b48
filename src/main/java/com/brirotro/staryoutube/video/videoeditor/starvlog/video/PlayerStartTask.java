/*
 * Tells the view's listener that playback started; VideoRenderer posts it from onSurfaceCreated
 * only when auto-play is on.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

class PlayerStartTask implements Runnable {

    final VideoRenderer renderer;

    PlayerStartTask(VideoRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        renderer.view.viewListener.onPlaybackStart();
    }
}
