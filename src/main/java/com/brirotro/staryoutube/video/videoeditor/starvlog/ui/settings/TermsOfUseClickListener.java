/*
 * Passes a debounced tap on the terms-of-use control to SettingsActivity.onClickTermsOfUse. Repeat
 * clicks that come too quickly are filtered out by the ButterKnife base class.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.settings;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TermsOfUseClickListener extends DebouncingOnClickListener{
  final SettingsActivity_ViewBinding viewBinding;
  final SettingsActivity activity;

  TermsOfUseClickListener(SettingsActivity_ViewBinding viewBinding, SettingsActivity activity) {
    this.viewBinding = viewBinding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClickTermsOfUse();
  }
}
