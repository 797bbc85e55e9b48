/*
 * Sends a debounced tap on the remove-watermark control to
 * SettingsActivity.onClickRemoveWatermark. The ButterKnife base class drops repeat clicks that
 * arrive in quick succession, before they reach doClick.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.settings;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RemoveWatermarkClickListener extends DebouncingOnClickListener{
  final SettingsActivity_ViewBinding viewBinding;
  final SettingsActivity activity;

  RemoveWatermarkClickListener(SettingsActivity_ViewBinding viewBinding, SettingsActivity activity) {
    this.viewBinding = viewBinding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClickRemoveWatermark();
  }
}
