/*
 * Every 100 ms while playing, moves both waveform pointers to the player's position as a 0 to 1
 * fraction. Once that position passes the stop cut line, it snaps the pointers to the line and
 * pauses. It reposts itself whether or not playback is running, until releasePlayer removes it.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimmusic;

class TrimMusicProgressTicker implements Runnable {
    final TrimMusicActivity activity;

    TrimMusicProgressTicker(TrimMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Removing first keeps a single pending tick even if run was posted again elsewhere.
        activity.progressHandler.removeCallbacks(this);
        if (activity.mediaPlayer != null && !activity.paused) {
            // Example: 45000 ms into a 60000 ms track gives 0.75.
            double progress = activity.mediaPlayer.getCurrentPosition() / (double) activity.duration;
            boolean pause = false;
            double cutLinePositionOnTrackInPercents = activity.mStopMusicView.getCutLinePositionOnTrackInPercents();
            if (progress > cutLinePositionOnTrackInPercents) {
                pause = true;
                progress = cutLinePositionOnTrackInPercents;
            }
            activity.mStartMusicView.seekToFractionChecked(progress);
            activity.mStopMusicView.seekToFractionChecked(progress);
            if (pause) {
                activity.pausePlayback();
            }
        }
        activity.progressHandler.postDelayed(this, 100L);
    }
}
