/*
 * Timer task that ends a project preview. If the adapter's player is still playing, it pauses it,
 * rewinds to the start and calls the adapter's scheduleHide; otherwise it does nothing.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import java.util.TimerTask;

class PlaybackTimeoutTask extends TimerTask {
    final ProjectsListAdapter adapter;

    PlaybackTimeoutTask(final ProjectsListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (this.adapter.mediaPlayer.isPlaying()) {
            this.adapter.mediaPlayer.pause();
            this.adapter.mediaPlayer.seekTo(0);
            this.adapter.scheduleHide();
        }
    }
}
