/*
 * Mirrors movie player events onto the fragment's trim timeline. Playback start and stop show or
 * hide the timeline pointer, and position changes move it. A pause cancels any scheduled
 * pointer-hide callback. The null checks cover a timeline already cleared by unbind.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.speedvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment.MoviePlayerFragment;

class SpeedPlayerListener implements MoviePlayerFragment.PlaybackListener {
    final SpeedVideoFragment fragment;

    SpeedPlayerListener(SpeedVideoFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onPlaybackStarted() {
        if (fragment.trimView != null) fragment.trimView.setPointerVisible(true);
    }

    @Override
    public void onPlaybackStopped() {
        if (fragment.trimView != null) fragment.trimView.setPointerVisible(false);
    }

    @Override
    public void onPlaybackPaused() {
        fragment.handler.removeCallbacks(fragment.pointerHideRunnable);
    }

    @Override
    public void onPositionChanged(int newPosition) {
        if (fragment.trimView != null) fragment.trimView.setPointerPosition(newPosition);
    }

    /**
     * Nothing is needed here, because speed and listener are set when the player is created.
     */
    @Override
    public void onPlayerReady() {

    }
}
