/*
 * Completes the sound settings menu once its slide-down animation ends. The background area is
 * hidden first. A real selection then goes to the fragment's listener, while -1 or a missing
 * listener removes the fragment through the host activity's back stack.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.animation.Animation;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.AppBaseActivity;

class SoundSettingsAnimationListener implements Animation.AnimationListener {
	final SoundSettingsFragment fragment;
	final int selection;

	SoundSettingsAnimationListener(SoundSettingsFragment fragment, int selection) {
		this.fragment = fragment;
		this.selection = selection;
	}

	@Override
	public void onAnimationStart(Animation animation) { }

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.hideBackgroundArea();
		// a selection of -1 closes the menu without choosing anything
		if (fragment.listener != null && selection != -1) {
			// This path leaves the fragment attached; only the else branch removes it.
			fragment.listener.onSettingSelected(selection);
		} else {
			((AppBaseActivity) fragment.getActivity()).removeFragmentWithBackStack(fragment);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) { }
}
