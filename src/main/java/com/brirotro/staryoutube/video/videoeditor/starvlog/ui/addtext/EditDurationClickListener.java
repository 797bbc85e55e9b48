/*
 * Passes taps on the duration tab to AddTextFragment.onClickEditDurationButton, which shows the
 * trim controls and turns off timeline scrubbing; repeated taps that follow too quickly are
 * dropped.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.addtext;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class EditDurationClickListener extends DebouncingOnClickListener {
  final AddTextFragment_ViewBinding binding;

  final AddTextFragment fragment;

  EditDurationClickListener(AddTextFragment_ViewBinding binding, AddTextFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View p0) {
    fragment.onClickEditDurationButton();
  }
}
