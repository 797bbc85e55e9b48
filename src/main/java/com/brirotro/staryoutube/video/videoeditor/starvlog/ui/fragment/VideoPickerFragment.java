/*
 * Shows a bottom popup that offers to record a video or pick one from the album, over a background
 * area that belongs to the host activity. Record and album taps call the PickerListener set
 * through setListener and then dismissPopup. dismissPopup drops the background click handler and
 * plays the menu-down animation on the popup. Tapping cancel or the background also dismisses.
 * onActivityCreated must run before dismissPopup, because it looks up the background area that
 * dismissPopup uses.
 */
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

public class VideoPickerFragment extends BaseFragment {

	public interface PickerListener {
		void onRecord();
		void onAlbum();
	}

	/**
	 * May stay null, in which case the record and album taps do nothing.
	 */
	private PickerListener listener;

	View mPopupView;
	private Unbinder unbinder;
	View backgroundArea;

	final void hideBackgroundArea() {
		if (backgroundArea != null) {
			backgroundArea.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	void onClickCancel() {
		dismissPopup();
	}

	void onClickAlbum() {
		// Without a listener the popup is not dismissed either, so the tap is simply ignored.
		if (listener != null) {
			listener.onAlbum();
			dismissPopup();
		}
	}

	void onClickRecord() {
		if (listener != null) {
			listener.onRecord();
			dismissPopup();
		}
	}

	public void dismissPopup() {
		// Cleared first, so taps on the background during the slide-down no longer call this
		// method again.
		backgroundArea.setOnClickListener(null);
		// Loading the animation needs getActivity(); skip when it is null or destroyed.
		if (getActivity() == null || getActivity().isDestroyed()) {
			return;
		}
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_down);
		animation.setAnimationListener(new PickerAnimationListener(this));
		// mPopupView is null after unbind; then only the background is hidden and
		// PickerAnimationListener never receives callbacks.
		if (mPopupView != null) {
			mPopupView.startAnimation(animation);
		} else {
			hideBackgroundArea();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_picker, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up through getActivity(), so the id must be in the host layout; dismissPopup uses this
		// field unchecked.
		backgroundArea = getActivity().findViewById(R.id.vBackgroundArea);
		backgroundArea.setOnClickListener(view -> dismissPopup());
	}

	public void setListener(PickerListener listener) {
		this.listener = listener;
	}

	@Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
		// On enter the popup slides up from distance to 0 and PickerAnimatorListener is attached;
		// on exit it slides back down. Both take 300 ms.
		float distance = getSlideDistance();
		ObjectAnimator anim;
		//noinspection ConstantConditions
		if (enter) {
			anim = ObjectAnimator.ofFloat(mPopupView, "translationY", distance, 0f);
			anim.addListener(new PickerAnimatorListener(this));
		} else {
			anim = ObjectAnimator.ofFloat(mPopupView, "translationY", 0f, distance);
		}
		anim.setDuration(300);
		return anim;
	}

}
