/*
 * Forwards a debounced click from the sound effects button to SoundSettingsFragment.onClickSounds,
 * which slides the menu down and then reports selection 2 to the listener.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class EffectsClickListener extends DebouncingOnClickListener {
	final SoundSettingsFragment_ViewBinding binding;
	final SoundSettingsFragment fragment;

	EffectsClickListener(SoundSettingsFragment_ViewBinding binding,
						 SoundSettingsFragment fragment) {
		this.binding = binding;
		this.fragment = fragment;
	}

	@Override
	public void doClick(View p0) {
		fragment.onClickSounds();
	}

}
