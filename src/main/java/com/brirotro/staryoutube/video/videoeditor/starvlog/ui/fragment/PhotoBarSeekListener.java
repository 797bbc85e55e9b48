/*
 * Handles the photo duration seek bar. Each user change enables the done button, stores the
 * progress in currentDuration raised to at least 100, and shows it through TimeFormatter.
 * Releasing the bar sends the duration to the listener at once only when applyToAll is set.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.widget.SeekBar;

import unnamed.TimeFormatter;

class PhotoBarSeekListener implements SeekBar.OnSeekBarChangeListener {
	final PhotoBarFragment fragment;

	PhotoBarSeekListener(PhotoBarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			if (!fragment.doneButton.isEnabled()) {
				fragment.doneButton.setEnabled(true);
			}
			fragment.currentDuration = progress;
			// Progress 40 stores and shows 100, while 2500 is kept as it is.
			if (fragment.currentDuration < 100) {
				fragment.currentDuration = 100;
			}

			fragment.mDurationText.setText(TimeFormatter.formatDuration(Math.max(progress, 100)));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (fragment.applyToAll) {
			fragment.listener.onPhotoDurationChanged(fragment.currentDuration, fragment.applyToAll);
		}
	}
}
