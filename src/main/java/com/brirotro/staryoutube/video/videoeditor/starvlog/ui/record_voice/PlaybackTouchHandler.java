/*
 * Touch listener for the video surface: a touch while the player is playing calls the fragment's
 * finishActivity, which ends the recording session and pauses the video; touches while paused or
 * with no player do nothing.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.record_voice;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoViewProvider;

import unnamed.VideoTouchHandler;

class PlaybackTouchHandler extends VideoTouchHandler {
    private final RecordVoiceFragment fragment;

    PlaybackTouchHandler(RecordVoiceFragment fragment, VideoViewProvider videoViewProvider) {
        super(videoViewProvider);
        this.fragment = fragment;
    }

    @Override
    public void onVideoTouched() {
        if (fragment.videoPlayer != null &&
                fragment.videoPlayer.getPlayer() != null &&
                fragment.videoPlayer.getPlayer().isPlaying()) {
            fragment.finishActivity();
        }
    }
}
