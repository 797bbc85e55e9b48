/*
 * Posted on the root view at the end of onPlayerReady, so the player view refreshes after that
 * setup returns. The null check skips the refresh when no view was given.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adjustdisplay;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;

class PlayerReadyRunnable implements Runnable {
    final AdjustDisplayFragment fragment;
    final VideoPlayerView playerView;

    PlayerReadyRunnable(final AdjustDisplayFragment fragment, final VideoPlayerView videoPlayerView) {
        this.fragment = fragment;
        this.playerView = videoPlayerView;
    }

    @Override
    public void run() {
        if (playerView != null) {
            playerView.refresh();
        }
    }
}
