/*
 * Finishes closing the picker once its exit animation ends, by hiding the background area and
 * removing the fragment through the hosting activity.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.transition_picker;

import android.view.animation.Animation;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.AppBaseActivity;

class AnimationEndListener implements Animation.AnimationListener {

    final TransitionPickerFragment fragment;

    AnimationEndListener(TransitionPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        fragment.hideBackground();

        AppBaseActivity baseActivity =
                ((AppBaseActivity) fragment.getActivity());

        // Removal waits for the animation's end so the exit animation stays visible. The host must
        // be an AppBaseActivity or this cast fails.
        baseActivity.removeFragmentWithBackStack(fragment);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
