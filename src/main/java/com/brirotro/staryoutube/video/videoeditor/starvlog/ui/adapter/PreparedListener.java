/*
 * Starts the adapter's player once it is prepared. scheduleHide is called only for clips longer
 * than 6000 ms, since getDuration counts milliseconds, so a 5 s clip plays without it.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final ProjectsListAdapter adapter;

    PreparedListener(final ProjectsListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        this.adapter.mediaPlayer.start();
        if (this.adapter.mediaPlayer.getDuration() > 6000) {
            this.adapter.scheduleHide();
        }
    }
}
