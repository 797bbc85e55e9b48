package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.settings;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes a debounced tap on the unlock-pro control to SettingsActivity.onClickUnlockPro. The
 * ButterKnife base class ignores repeat clicks that arrive too quickly.
 */
class UnlockProClickListener extends DebouncingOnClickListener{
  final SettingsActivity_ViewBinding viewBinding;
  final SettingsActivity activity;

  UnlockProClickListener(SettingsActivity_ViewBinding viewBinding, SettingsActivity activity) {
    this.viewBinding = viewBinding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClickUnlockPro();
  }
}
