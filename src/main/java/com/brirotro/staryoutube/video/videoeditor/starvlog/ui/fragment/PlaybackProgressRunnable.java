/*
 * Reports the player position to the listener as the integer part of position / 1000 (2500 gives
 * 2), reposting itself every 100 ms until the listener is null.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

class PlaybackProgressRunnable implements Runnable {
	final MoviePlayerFragment fragment;

	PlaybackProgressRunnable(MoviePlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.listener != null) {
			fragment.listener.onPositionChanged((int) fragment.player.getPosition() / 1000);
			fragment.handler.postDelayed(this, 100);
		}
	}
}
