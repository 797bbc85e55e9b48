package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

/**
 * Bottom popup with music, tracks and sound choices; a choice reaches the listener only after the
 * slide-down animation ends.
 */
public class SoundSettingsFragment extends BaseFragment {

	public interface SoundSettingsListener {
		void onSettingSelected(int index);
	}

	/**
	 * The editor's form of the listener: the chosen kind (0 music, 1 tracks, 2 sounds) arrives as
	 * onSoundKindSelected.
	 */
	public interface SoundSettingsCallbacks extends SoundSettingsListener {
		void onSoundKindSelected(int kind);

		@Override
		default void onSettingSelected(int index) {
			onSoundKindSelected(index);
		}
	}

	SoundSettingsListener listener;

	View mPopupView;
	private Unbinder unbinder;
	View backgroundArea;

	/**
	 * Null check because this can run before onActivityCreated() has looked up the background area.
	 */
	final void showBackgroundArea() {
		if (backgroundArea != null) {
			backgroundArea.setVisibility(View.VISIBLE);
		}
	}

	final void hideBackgroundArea() {
		if (backgroundArea != null) {
			backgroundArea.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// unbind throws on a second call, so this must run once per onCreateView.
		unbinder.unbind();
	}

	void onClickCancel() {
		dismissPopup();
	}

	void onClickMusic() {
		animateOut(0);
	}

	void onClickSounds() {
		animateOut(2);
	}
	void onClickTracks() {
		animateOut(1);
	}

	public void dismissPopup() {
		animateOut(-1);
	}

	public void dismiss() {
		dismissPopup();
	}

	/**
	 * Selections: 0 music, 1 tracks, 2 sounds, -1 close without a choice. backgroundArea is used
	 * unchecked, so onActivityCreated() must have run first.
	 */
	private void animateOut(int selection) {
		// Cleared first so further background taps cannot start a second dismiss while this one
		// animates.
		backgroundArea.setOnClickListener(null);
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_down);
		animation.setAnimationListener(new SoundSettingsAnimationListener(this, selection));
		if (mPopupView != null) {
			mPopupView.startAnimation(animation);
		} else{
			hideBackgroundArea();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sound_settings, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up through getActivity(), not the inflated view, so this id must be in the host layout.
		backgroundArea = getActivity().findViewById(R.id.vBackgroundArea);
		backgroundArea.setOnClickListener(new BackgroundClickListener(this));
	}

	public void setListener(SoundSettingsListener listener) {
		this.listener = listener;
	}

	public void setCallbacks(SoundSettingsCallbacks callbacks) {
		setListener(callbacks);
	}

	@Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
		// Enter slides from distance up to 0 and gets a listener; exit slides back down. Both take
		// 300 ms.
		float distance = getSlideDistance();
		ObjectAnimator anim;
		//noinspection ConstantConditions
		if (enter) {
			anim = ObjectAnimator.ofFloat(mPopupView, "translationY", distance, 0f);
			anim.addListener(new SoundSettingsAnimatorListener(this));
		} else {
			anim = ObjectAnimator.ofFloat(mPopupView, "translationY", 0f, distance);
		}

		anim.setDuration(300);
		return anim;
	}

}
