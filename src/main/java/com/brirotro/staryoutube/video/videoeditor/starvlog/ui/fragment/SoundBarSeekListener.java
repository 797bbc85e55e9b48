/*
 * Sends each user change of the sound bar's seek bar straight to the listener as the new
 * currentVolume and enables the done button. Progress set by code arrives with fromUser false and
 * is ignored.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.widget.SeekBar;

class SoundBarSeekListener implements SeekBar.OnSeekBarChangeListener {
	final SoundBarFragment fragment;

	SoundBarSeekListener(SoundBarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			fragment.doneButton.setEnabled(true);
			fragment.currentVolume = progress;
			fragment.listener.onVolumeChanged(fragment.currentVolume, false, false);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
