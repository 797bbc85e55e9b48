/*
 * Forwards a debounced click from the sound bar's done button to SoundBarFragment.onClickDone;
 * DebouncingOnClickListener calls doClick only for clicks it does not drop.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SoundBarDoneClickListener extends DebouncingOnClickListener {
	final SoundBarFragment_ViewBinding binding;
	final SoundBarFragment fragment;

	SoundBarDoneClickListener(SoundBarFragment_ViewBinding binding, SoundBarFragment fragment) {
		this.binding = binding;
		this.fragment = fragment;
	}

	@Override
	public void doClick(View p0) {
		fragment.onClickDone();
	}

}
