package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.view.View;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment.MoviePlayerFragment;

class MoviePlaybackAdapter implements MoviePlayerFragment.PlaybackListener {
    final GifPreviewPlayer player;

    MoviePlaybackAdapter(GifPreviewPlayer player) {
        this.player = player;
    }

    @Override
    public void onPlayerReady() {
        player.moviePlayer.setRangeStart(player.rangeProvider.getRangeStart());
        player.moviePlayer.setRangeEnd(player.rangeProvider.getRangeEnd());
        // Cleared on every prepare, so a newly prepared movie may loop again.
        player.playbackPaused = false;
    }

    @Override
    public void onPlaybackStopped() {
        // Loops only while looping is on and playback was not paused; otherwise completion ends
        // playback.
        if (player.moviePlayer.getPlayState().isLooping() && !player.playbackPaused) {
            // With a preview, the sequence plays next and its onEnd resumes the movie,
            // closing the loop.
            if (player.boomerangMode) {
                player.sequencePlayer.setVisibility(View.VISIBLE);
                player.sequencePlayer.play(false);
            } else {
                new PreviewUpdater(player).run();
            }
        }
    }

    @Override
    public void onPlaybackStarted() {
        // Each start plays the trim range the provider holds at that moment.
        player.setRange((long) player.rangeProvider.getRangeStart(), (long) player.rangeProvider.getRangeEnd());
    }

    @Override
    public void onPositionChanged(int position) {
        if (player.progressListener != null) {
            player.progressListener.onProgress(position);
        }
    }

    @Override
    public void onPlaybackPaused() {
    }
}
