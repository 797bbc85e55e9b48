/*
 * Seeks the player only when the user lets go of the fullscreen seek bar; dragging does nothing,
 * since the progress and start callbacks are empty.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.widget.SeekBar;

class FullscreenSeekListener implements SeekBar.OnSeekBarChangeListener {

    final EditVideoActivity activity;

    FullscreenSeekListener(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.videoPlayerView != null) {
            int value = seekBar.getProgress();

            // The progress is passed as a percentage; afterwards the bar value is written back and
            // the fullscreen time labels are updated.
            activity.videoPlayerView.setPositionInPercentage(value, false);

            activity.fullscreenSeekBar.setProgress(value);
            activity.updateFullscreenTimes();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

}
