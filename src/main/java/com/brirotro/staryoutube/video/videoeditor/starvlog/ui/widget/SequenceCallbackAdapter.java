/*
 * Links a GifPreviewPlayer's image sequence to its movie player. The sequence's start seeks the
 * movie to the range start, its end resumes the movie, and its frames feed the progress listener.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.view.View;

class SequenceCallbackAdapter implements ImageSequencePlayer.PlayerCallback {
    final GifPreviewPlayer player;

    SequenceCallbackAdapter(GifPreviewPlayer player) {
        this.player = player;
    }

    @Override
    public void onStart() {
        player.moviePlayer.getPlayer().seekTo((long) player.rangeProvider.getRangeStart());
    }

    @Override
    public void onEnd() {
        // When looping is off, the end of the sequence changes nothing further.
        if (!player.moviePlayer.getPlayState().isLooping()) {
            return;
        }
        if (!player.activity.isFinishing()) {
            player.sequencePlayer.setVisibility(View.INVISIBLE);
            player.moviePlayer.resumePlayback();
        }
    }

    @Override
    public void onFrame(long timestamp) {
        if (player.progressListener != null) {
            player.progressListener.onProgress(timestamp);
        }
    }
}
