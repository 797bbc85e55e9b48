/*
 * Writes every seek bar change into the filter manager under the filter currently chosen in
 * filterType.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adjustdisplay;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AdjustDisplayFragment fragment;

    SeekBarListener(final AdjustDisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes the user makes enable Done. A setProgress call from onFilterClicked still
        // writes its value but leaves Done as it is.
        if (!fragment.doneButton.isEnabled() && fromUser) {
            fragment.doneButton.setEnabled(true);
        }
        fragment.colorFilterManager.setValue(fragment.filterType, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
