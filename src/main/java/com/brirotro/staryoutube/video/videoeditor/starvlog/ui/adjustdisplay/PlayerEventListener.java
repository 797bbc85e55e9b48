/*
 * Player callback used when the clip is replayed after an export is cancelled. Once a surface is
 * ready, it takes the activity's player if the fragment has none and reruns setupPlayer with the
 * stored auto-play flag. Player initialization needs no action here.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adjustdisplay;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;

class PlayerEventListener implements VideoPlayerView.VideoPlayerListener {
    final AdjustDisplayFragment fragment;
    final boolean autoPlay;
    PlayerEventListener(final AdjustDisplayFragment fragment, final boolean playWhenReady) {
        this.fragment = fragment;
        this.autoPlay = playWhenReady;
    }
    @Override
    public void onSurfaceReady() {
        if (fragment.videoPlayer == null) {
            fragment.videoPlayer = fragment.getEditActivity().getVideoPlayer();
        }
        fragment.setupPlayer(autoPlay);
    }

    @Override
    public void onPlayerInitialized() {
    }
}
