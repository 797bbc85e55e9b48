/*
 * Forwards a debounced click from the photo bar's done button to PhotoBarFragment.onClickDone;
 * DebouncingOnClickListener calls doClick only for clicks it does not drop.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PhotoBarDoneClickListener extends DebouncingOnClickListener {
	final PhotoBarFragment_ViewBinding binding;
	final PhotoBarFragment fragment;

	PhotoBarDoneClickListener(PhotoBarFragment_ViewBinding binding,
							  PhotoBarFragment fragment) {
		this.binding = binding;
		this.fragment = fragment;
	}

	@Override
	public void doClick(View p0) {
		fragment.onClickDone();
	}

}
