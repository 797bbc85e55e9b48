/*
 * Listens to the player view: once the player is initialized it refreshes the presenter's audio
 * importer, and surface readiness is ignored.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;

class PlayerCallbacks implements VideoPlayerView.VideoPlayerListener {

    final EditVideoActivity activity;

    PlayerCallbacks(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSurfaceReady() {
    }

    @Override
    public void onPlayerInitialized() {
        activity.presenter.getAudioImporter().refresh();
    }

}
