package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.view.View;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment.MoviePlayerFragment;

class MoviePlaybackAdapter implements MoviePlayerFragment.PlaybackListener {
    final GifPreviewPlayer player;

    MoviePlaybackAdapter(GifPreviewPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared() {
        player.playerFragment.setRightVolume(player.timeRange.getStartTime());
        player.playerFragment.setLeftVolume(player.timeRange.getEndTime());
        // Cleared on every prepare, so a newly prepared movie may loop again.
        player.stopped = false;
    }

    @Override
    public void onCompletion() {
        // Loops only while looping is on and nothing set stopped; otherwise completion ends
        // playback.
        if (player.looping && !player.stopped) {
            // With a preview, the sequence plays next and its onComplete resumes the movie,
            // closing the loop.
            if (player.hasGifPreview) {
                player.sequencePlayer.setVisibility(View.VISIBLE);
                player.sequencePlayer.play(false);
            } else {
                player.replay();
            }
        }
    }

    @Override
    public void onReplay() {
        // The range bounds are truncated to long, so fractional start and end values are dropped.
        player.playRange((long) player.timeRange.getStartTime(), (long) player.timeRange.getEndTime());
    }

    @Override
    public void onProgress(int position) {
        if (player.progressListener != null) {
            player.progressListener.onMovieProgress(position);
        }
    }

    @Override
    public void onRelease() {
    }
}
