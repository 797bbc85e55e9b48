/*
 * Click listener that PrivacyPolicyActivity_ViewBinding attaches to the previous button. Taps are
 * debounced; an accepted click calls oPrevClicked, which steps back a page or leaves from page 1.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.privacypolicy;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PrivacyPrevClickListener extends DebouncingOnClickListener {
    final PrivacyPolicyActivity_ViewBinding binding;
    final PrivacyPolicyActivity activity;

    PrivacyPrevClickListener(PrivacyPolicyActivity_ViewBinding privacyPolicyActivity_ViewBinding, PrivacyPolicyActivity privacyPolicyActivity) {
        this.binding = privacyPolicyActivity_ViewBinding;
        this.activity = privacyPolicyActivity;
    }

    @Override
    public void doClick(View view) {
        activity.oPrevClicked();
    }
}
