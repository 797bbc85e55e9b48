/*
 * Resumes playback on the adapter's player whenever a seek finishes, using the adapter's field
 * rather than the player passed in.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.media.MediaPlayer;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final ProjectsListAdapter adapter;

    SeekCompleteListener(final ProjectsListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSeekComplete(final MediaPlayer mp) {
        this.adapter.mediaPlayer.start();
    }
}
