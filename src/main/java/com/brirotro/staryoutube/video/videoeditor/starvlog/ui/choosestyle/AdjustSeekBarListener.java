/*
 * Turns user drags on the adjust seek bar into a filter strength. The fragment stores the raw
 * progress and shows it as text, and its callback receives the value scaled to a fraction.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.widget.SeekBar;

class AdjustSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AdjustVideoFilterFragment fragment;

    AdjustSeekBarListener(AdjustVideoFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made through setProgress are ignored, so restoring a value does not fire the
        // callback again.
        if (fromUser) {
            fragment.progress = progress;
            fragment.strengthTextView.setText(String.valueOf(fragment.progress));
            if (fragment.callback != null) {
                // Divides by 100, so progress 75 becomes 0.75f.
                fragment.callback.onStrengthChanged(fragment.progress / 100.0f);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
