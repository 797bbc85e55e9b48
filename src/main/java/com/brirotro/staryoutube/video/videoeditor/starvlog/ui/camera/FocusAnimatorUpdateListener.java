/*
 * Copies each animated Float value into the focus view's currentSize and invalidates the view so
 * that the focus ring is redrawn at that size.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.animation.ValueAnimator;

class FocusAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final CameraFocusView focusView;

	FocusAnimatorUpdateListener(CameraFocusView focusView) {
		this.focusView = focusView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		focusView.currentSize = (Float) animation.getAnimatedValue();
		focusView.invalidate();
	}
}
