/*
 * Listener for the picker's closing animation. Only the end callback acts: it hides the background
 * first, then takes the fragment off its activity's back stack.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.animation.Animation;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.AppBaseActivity;

/**
 * Runs when the picker's slide-down ends: the dimmed background goes and the popup is removed.
 */
class PickerAnimationListener implements Animation.AnimationListener {
	final VideoPickerFragment fragment;

	PickerAnimationListener(VideoPickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) { }

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.hideBackgroundArea();
		// The fragment may already be detached when the animation ends; getActivity then returns
		// null and the removal is skipped. The cast requires the host to extend AppBaseActivity.
		if (fragment.getActivity() != null) {
			((AppBaseActivity) fragment.getActivity()).removeFragmentWithBackStack(fragment);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) { }
}
