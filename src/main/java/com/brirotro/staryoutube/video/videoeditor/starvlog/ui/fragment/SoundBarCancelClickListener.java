package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.View;

import unnamed.ClickListenerBase;

/**
 * Routes a Cancel tap to SoundBarFragment.onClickCancel.
 */
class SoundBarCancelClickListener extends ClickListenerBase {
	final SoundBarFragment_ViewBinding binding;
	final SoundBarFragment fragment;

	SoundBarCancelClickListener(SoundBarFragment_ViewBinding binding,
								SoundBarFragment fragment) {
		this.binding = binding;
		this.fragment = fragment;
	}

	@Override
	public void doClick(View p0) {
		fragment.onClickCancel();
	}

}
