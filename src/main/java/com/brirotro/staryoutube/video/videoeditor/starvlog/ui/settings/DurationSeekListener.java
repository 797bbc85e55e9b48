/*
 * Keeps the settings screen's photo duration in step with the seek bar. A user drag writes the
 * progress into the activity's photoDuration. Every progress change, whether from the user or not,
 * redraws the duration label from that field.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.settings;

import android.widget.SeekBar;

import unnamed.Logger;
import unnamed.TimeFormatter;

class DurationSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SettingsActivity activity;

    DurationSeekListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            activity.photoDuration = progress;

            // Values under 100 are raised to 100. For example, progress 40 stores 100 while the
            // bar itself still sits at 40.
            if (activity.photoDuration < 100) {
                // Let's not go with 0
                activity.photoDuration = 100;
            }
        }

        Logger.debug("set new photo duration %d", progress);
        activity.mTvDuration.setText(TimeFormatter.formatDuration(activity.photoDuration));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
