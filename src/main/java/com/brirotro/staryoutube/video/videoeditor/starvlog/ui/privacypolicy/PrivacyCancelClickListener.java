/*
 * Click listener that PrivacyPolicyActivity_ViewBinding attaches to the cancel button. Rapid taps
 * are debounced, and an accepted click calls onClickCancel, which leaves the screen through
 * performBackPress.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.privacypolicy;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PrivacyCancelClickListener extends DebouncingOnClickListener {
    final PrivacyPolicyActivity_ViewBinding binding;
    final PrivacyPolicyActivity activity;

    PrivacyCancelClickListener(PrivacyPolicyActivity_ViewBinding privacyPolicyActivity_ViewBinding, PrivacyPolicyActivity privacyPolicyActivity) {
        this.binding = privacyPolicyActivity_ViewBinding;
        this.activity = privacyPolicyActivity;
    }

    @Override
    public void doClick(View view) {
        activity.onClickCancel();
    }
}
