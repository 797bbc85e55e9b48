package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.transition_picker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows the dimmed background behind the picker as it slides in; dismiss hides it again.
 */
class EnterAnimationListener extends AnimatorListenerAdapter {
    final TransitionPickerFragment fragment;

    EnterAnimationListener(TransitionPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (fragment.backgroundArea != null) {
            fragment.backgroundArea.setVisibility(View.VISIBLE);
        }
    }
}
