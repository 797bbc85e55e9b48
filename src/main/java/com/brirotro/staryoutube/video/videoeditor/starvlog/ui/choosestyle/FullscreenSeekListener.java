/*
 * Seeks the player only when the user releases the fullscreen seek bar. It treats the bar's
 * progress as a percentage, then refreshes the bar and the time labels.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.widget.SeekBar;

class FullscreenSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ChooseStyleActivity activity;

    FullscreenSeekListener(ChooseStyleActivity activity) {
        this.activity = activity;
    }

    /**
     * Left empty so that dragging does not seek at every step.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Does nothing once the player view is null.
        if (activity.playerView == null) return;

        int percentage = seekBar.getProgress();
        activity.playerView.setPositionInPercentage(percentage, false);
        activity.fullscreenSeekBar.setProgress(percentage);
        activity.updateFullscreenTimeLabels();
    }
}
