/*
 * Debounced click listener that forwards a tap to TermsAndConditionsActivity.onClickPrivacyPolicy;
 * the stored binding reference is not used when the click is handled.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TermsAndConditionsPrivacyClickListener extends DebouncingOnClickListener {
  final TermsAndConditionsActivity_ViewBinding binding;
  final TermsAndConditionsActivity activity;

  TermsAndConditionsPrivacyClickListener(TermsAndConditionsActivity_ViewBinding binding, TermsAndConditionsActivity activity) {

    this.binding = binding;
      this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClickPrivacyPolicy();
  }
}
