/*
 * Edits one video clip's volume with a seek bar and up/down buttons, reporting to the host
 * activity, which must implement VolumeListener. setVolume records the starting value as both
 * original and current. User drags report live, unfinished changes through VolumeSeekListener.
 * Done sends currentVolume with finished set to true, and cancel sends originalVolume back
 * unfinished; both then call the activity's onBackPressed.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

public class VideoClipVolumeFragment extends Fragment {
	public interface VolumeListener {
		void onVolumeChanged(int volume, boolean finished);
	}

	int currentVolume = 100;

	VolumeListener listener;

	private int originalVolume = 100;
	SeekBar mVolumeBar;
	View doneButton;
	private Unbinder unbinder;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void onResume() {
		super.onResume();
		mVolumeBar.setProgress(currentVolume);
	}

	public void setVolume(int volume) {
		this.originalVolume = volume;
		this.currentVolume = volume;
		// setVolume may run before the view is bound, in which case onResume applies currentVolume
		// to the bar later.
		if (mVolumeBar != null) {
			mVolumeBar.setProgress(currentVolume);
		}
	}

	void onClickCancel() {
		listener.onVolumeChanged(originalVolume, false);
		getActivity().onBackPressed();
	}

	void onClickDone() {
		listener.onVolumeChanged(currentVolume, true);
		getActivity().onBackPressed();
	}

	public void onClickVolumeDown() {
		mVolumeBar.incrementProgressBy(-10);
	}

	public void onClickVolumeUp() {
		mVolumeBar.incrementProgressBy(10);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Done starts disabled, and VolumeSeekListener enables it on the first user drag.
		doneButton.setEnabled(false);
		mVolumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Because the activity is cast here, a host that does not implement VolumeListener
			// fails as soon as the fragment attaches.
			this.listener = (VolumeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SoundBarListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_clip_volume, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

}
