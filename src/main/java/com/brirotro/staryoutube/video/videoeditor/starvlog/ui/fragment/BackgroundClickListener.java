/*
 * Routes a tap on the sound settings background area to dismissPopup, which slides the menu down
 * and closes it with selection -1.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.View;

class BackgroundClickListener implements View.OnClickListener {
	final SoundSettingsFragment fragment;

	BackgroundClickListener(SoundSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dismissPopup();
	}
}
