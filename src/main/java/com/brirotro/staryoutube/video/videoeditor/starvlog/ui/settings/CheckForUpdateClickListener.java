/*
 * Forwards a tap on the settings screen's check-for-update control to
 * SettingsActivity.onCheckForUpdateClicked. Repeated clicks that arrive too quickly are filtered
 * out by the debouncing base class.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.settings;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CheckForUpdateClickListener extends DebouncingOnClickListener{
  final SettingsActivity_ViewBinding viewBinding;
  final SettingsActivity activity;

  CheckForUpdateClickListener(SettingsActivity_ViewBinding viewBinding, SettingsActivity activity) {
    this.viewBinding = viewBinding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onCheckForUpdateClicked();
  }
}
