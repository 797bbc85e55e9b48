/*
 * Seek bar listener for PlayVideoActivity that seeks only when the user lifts their finger, not
 * while dragging. It then copies the position to the fullscreen seek bar and refreshes the time
 * labels.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PlayVideoActivity activity;

    SeekBarListener(PlayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // Skipped entirely when the player view is null.
        if (activity.playerView != null) {
            // Progress is treated as a percentage, so 40 seeks to 40% of the playback.
            int perc = seekBar.getProgress();
            activity.playerView.setPositionInPercentage(perc, false);
            // Keeps both seek bars at the same position.
            activity.fullscreenSeekBar.setProgress(perc);
            activity.updateTimeLabels();
        }
    }
}
