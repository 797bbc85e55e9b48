/*
 * Player listener for PlayVideoActivity. Once the player is initialized, it gives the player view
 * the project's music list sorted by MusicSorter; surface readiness needs no action here.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;

import unnamed.MusicSorter;

class PlayerCallback implements VideoPlayerView.VideoPlayerListener {
    final PlayVideoActivity activity;

    PlayerCallback(PlayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSurfaceReady() {
    }

    @Override
    public void onPlayerInitialized() {
        activity.playerView.setSortedMusicList(MusicSorter.sort(activity.project));
    }

}
