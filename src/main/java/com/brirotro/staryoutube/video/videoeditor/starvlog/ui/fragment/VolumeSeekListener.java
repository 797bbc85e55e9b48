/*
 * Reports each user drag of the clip volume bar to the activity as an unfinished change, stores it
 * as currentVolume and enables done on the first drag. Changes that are not made by the user are
 * ignored.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.widget.SeekBar;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final VideoClipVolumeFragment fragment;

	VolumeSeekListener(VideoClipVolumeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			if (!fragment.doneButton.isEnabled()) {
				fragment.doneButton.setEnabled(true);
			}
			// onClickDone later sends this stored value with finished set to true.
			fragment.currentVolume = progress;
			fragment.listener.onVolumeChanged(fragment.currentVolume, false);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
