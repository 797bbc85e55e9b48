/*
 * Waits for the editor's player surface before the tilt-shift preview is shown again. When the
 * surface is ready, it fills in the fragment's player from the edit activity if that is missing,
 * then applies the preview with the stored auto-play flag.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.tiltshift;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;

class PlayerReadyCallback implements VideoPlayerView.VideoPlayerListener {
    final TiltShiftFragment fragment;
    final boolean autoPlay;

    PlayerReadyCallback(TiltShiftFragment fragment, boolean autoPlay) {
        this.fragment = fragment;
        this.autoPlay = autoPlay;
    }

    @Override
    public void onSurfaceReady() {
        // applyPreview dereferences videoPlayer without checking it, so the player must be filled
        // in first.
        if (fragment.videoPlayer == null) {
            fragment.videoPlayer = fragment.getEditActivity().getVideoPlayer();
        }
        fragment.applyPreview(autoPlay);
    }

    /**
     * Nothing to do when the player is built; the preview waits for its surface.
     */
    @Override
    public void onPlayerInitialized() {

    }
}
