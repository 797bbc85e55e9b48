/*
 * Resets the focus view around its animation: at the start the drawn size jumps to FOCUS_MAX_SIZE,
 * and at the end drawing is switched off.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FocusAnimatorListener extends AnimatorListenerAdapter {
	final CameraFocusView focusView;

	FocusAnimatorListener(CameraFocusView focusView) {
		this.focusView = focusView;
	}


	@Override
	public void onAnimationEnd(Animator animation) {
		focusView.isDrawing = false;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		focusView.currentSize = CameraFocusView.FOCUS_MAX_SIZE;
	}
}
