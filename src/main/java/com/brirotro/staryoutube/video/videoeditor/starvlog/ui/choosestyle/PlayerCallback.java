/*
 * Completes activity setup once its player is ready. It hands over the audio list, then either
 * reacts to the current clip or reapplies the selected filter, and restores the saved strength.
 * When the surface is ready, fullscreen follows whether the top bar is hidden.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;

class PlayerCallback implements VideoPlayerView.VideoPlayerListener {
    final ChooseStyleActivity activity;
    final boolean resumePlayback;

    PlayerCallback(ChooseStyleActivity activity, boolean resumePlayback) {
        this.activity = activity;
        this.resumePlayback = resumePlayback;
    }

    @Override
    public void onPlayerInitialized() {
        if (activity.playerView != null) {
            activity.playerView.setSortedMusicList(activity.audioList);
            // Clip handling takes priority when the selection needs assets; otherwise the filter
            // is reapplied only if resumePlayback was set.
            if (activity.selection.needsAssets()) {
                activity.onClipChanged(activity.playerView.getCurrentIndex());
            } else if (resumePlayback) {
                activity.applyFilter(activity.selectedFilter);
            }

            if (activity.intensityFilter != null) {
                // Strength comes from filterItem, so that field must be set whenever an intensity
                // filter exists.
                activity.intensityFilter.setIntensity(activity.filterItem.getStrength());
            }
        }
    }

    @Override
    public void onSurfaceReady() {
        activity.setFullscreen(activity.isTopBarHidden());
    }
}
