/*
 * Forwards a debounced click from the sound bar's cancel button to SoundBarFragment.onClickCancel;
 * DebouncingOnClickListener calls doClick only for clicks it does not drop.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SoundBarCancelClickListener extends DebouncingOnClickListener {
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
