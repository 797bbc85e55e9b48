package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.view.View;

/**
 * Bridges image-sequence events to the movie player: the sequence and the movie take turns while
 * looping.
 */
class SequenceCallbackAdapter implements ImageSequencePlayer.PlayerCallback {
    final GifPreviewPlayer player;

    SequenceCallbackAdapter(GifPreviewPlayer player) {
        this.player = player;
    }

    @Override
    public void onStart() {
        // Moves the movie to the range start while the sequence plays, so the later resume begins
        // there.
        player.playerFragment.getPlayer().seekTo((long) player.timeRange.getStartTime());
    }

    @Override
    public void onComplete() {
        // Without looping, the sequence stays visible on its last frame and the movie is not
        // resumed.
        if (!player.looping) {
            return;
        }
        // Views of a finishing activity are left alone, so a late callback cannot restart
        // playback.
        if (!player.activity.isFinishing()) {
            player.sequencePlayer.setVisibility(View.INVISIBLE);
            player.playerFragment.resumePlayback();
        }
    }

    @Override
    public void onProgress(long timestamp) {
        if (player.progressListener != null) {
            player.progressListener.onGifProgress(timestamp);
        }
    }
}
