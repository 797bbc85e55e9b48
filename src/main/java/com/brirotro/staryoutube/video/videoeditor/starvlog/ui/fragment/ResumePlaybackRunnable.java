/*
 * Calls MoviePlayerFragment.resumePlayback when run, so that resuming can be posted to a handler
 * and deferred.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

class ResumePlaybackRunnable implements Runnable {
	final MoviePlayerFragment fragment;

	ResumePlaybackRunnable(MoviePlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.resumePlayback();
	}
}
