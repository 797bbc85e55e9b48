/*
 * Forwards a debounced click from the music button to SoundSettingsFragment.onClickMusic, which
 * slides the menu down and then reports selection 0 to the listener.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MusicClickListener extends DebouncingOnClickListener {
	final SoundSettingsFragment_ViewBinding binding;
	final SoundSettingsFragment fragment;

	MusicClickListener(SoundSettingsFragment_ViewBinding binding,
					   SoundSettingsFragment fragment) {
		this.binding = binding;
		this.fragment = fragment;
	}

	@Override
	public void doClick(View p0) {
		fragment.onClickMusic();
	}

}
