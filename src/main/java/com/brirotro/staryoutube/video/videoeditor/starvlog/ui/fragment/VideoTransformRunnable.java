/*
 * Passes the player's width, height and rotation to MoviePlayerFragment.transformVideo, reading
 * them when the runnable executes rather than when it was posted.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

class VideoTransformRunnable implements Runnable {
	final MoviePlayerFragment fragment;

	VideoTransformRunnable(MoviePlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		MoviePlayerFragment.transformVideo(fragment, fragment.player.getWidth(), fragment.player.getHeight(), fragment.player.getRotation());
	}
}
