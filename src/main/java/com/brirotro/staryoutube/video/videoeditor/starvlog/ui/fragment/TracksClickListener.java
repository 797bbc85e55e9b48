/*
 * Forwards a debounced click from the tracks button to SoundSettingsFragment.onClickTracks, which
 * slides the menu down and then reports selection 1 to the listener.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TracksClickListener extends DebouncingOnClickListener {
	final SoundSettingsFragment_ViewBinding binding;
	final SoundSettingsFragment fragment;

	TracksClickListener(SoundSettingsFragment_ViewBinding binding,
						SoundSettingsFragment fragment) {
		this.binding = binding;
		this.fragment = fragment;
	}

	@Override
	public void doClick(View p0) {
		fragment.onClickTracks();
	}

}
