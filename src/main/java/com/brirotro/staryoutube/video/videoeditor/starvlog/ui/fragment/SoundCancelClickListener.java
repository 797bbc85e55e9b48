/*
 * Forwards a debounced click from the sound settings cancel button to
 * SoundSettingsFragment.onClickCancel, which slides the menu down with selection -1, so nothing is
 * chosen.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SoundCancelClickListener extends DebouncingOnClickListener {
	final SoundSettingsFragment_ViewBinding binding;
	final SoundSettingsFragment fragment;

	SoundCancelClickListener(SoundSettingsFragment_ViewBinding binding,
							 SoundSettingsFragment fragment) {
		this.binding = binding;
		this.fragment = fragment;
	}

	@Override
	public void doClick(View p0) {
		fragment.onClickCancel();
	}

}
