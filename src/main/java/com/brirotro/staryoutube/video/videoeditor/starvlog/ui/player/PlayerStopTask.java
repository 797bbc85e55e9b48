/*
 * Runnable that stops the VideoPlayerView's video view when run, and does nothing if that view is
 * null.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player;

class PlayerStopTask implements Runnable {

    final VideoPlayerView view;

    PlayerStopTask(VideoPlayerView videoPlayerView) {
        this.view = videoPlayerView;
    }

    @Override
    public void run() {
        if (this.view.videoView != null) {
            this.view.videoView.stop();
        }
    }
}
