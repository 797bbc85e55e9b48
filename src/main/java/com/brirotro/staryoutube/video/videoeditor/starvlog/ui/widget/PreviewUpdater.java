/*
 * Restarts the preview: hides the frame-sequence player, seeks the movie player to the range
 * start, applies the range from the range provider, then starts movie playback.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.view.View;

class PreviewUpdater implements Runnable {

    final GifPreviewPlayer player;

    PreviewUpdater(GifPreviewPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.sequencePlayer.setVisibility(View.INVISIBLE);
        player.moviePlayer.getPlaybackController().seekTo((long) player.rangeProvider.getRangeStart());
        player.setRange((long) player.rangeProvider.getRangeStart(), (long) player.rangeProvider.getRangeEnd());
        player.moviePlayer.startPlayback();
    }
}
