package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

/**
 * Shows the audio error dialog; fragment.getActivity() is read when this runs, not when posted.
 */
class AudioErrorRunnable implements Runnable {
	final MoviePlayerFragment fragment;

	AudioErrorRunnable(MoviePlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		DialogHelper.showDialog(fragment.getActivity(), R.string.error, R.string.movie_player_error_audio, null);
	}
}
