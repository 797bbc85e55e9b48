package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows the dimmed background behind the picker as it slides in; the slide-down hides it again.
 */
class PickerAnimatorListener extends AnimatorListenerAdapter {
	final VideoPickerFragment fragment;

	PickerAnimatorListener(VideoPickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		if (fragment.backgroundArea != null) {
			fragment.backgroundArea.setVisibility(View.VISIBLE);
		}
	}
}
