package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Shows the dimmed background behind the popup as it slides in; the slide-down hides it again.
 */
class SoundSettingsAnimatorListener extends AnimatorListenerAdapter {
	final SoundSettingsFragment fragment;

	SoundSettingsAnimatorListener(SoundSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		fragment.showBackgroundArea();
	}
}
