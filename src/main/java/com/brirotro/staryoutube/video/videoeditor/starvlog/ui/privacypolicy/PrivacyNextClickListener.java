/*
 * Click listener that PrivacyPolicyActivity_ViewBinding attaches to the next button. Taps are
 * debounced; an accepted click calls oNextClicked, which moves to the following policy page or
 * leaves after page 5.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.privacypolicy;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PrivacyNextClickListener extends DebouncingOnClickListener {
    final PrivacyPolicyActivity_ViewBinding binding;
    final PrivacyPolicyActivity activity;

    PrivacyNextClickListener(PrivacyPolicyActivity_ViewBinding privacyPolicyActivity_ViewBinding, PrivacyPolicyActivity privacyPolicyActivity) {
        this.binding = privacyPolicyActivity_ViewBinding;
        this.activity = privacyPolicyActivity;
    }

    @Override
    public void doClick(View view) {
        activity.oNextClicked();
    }
}
