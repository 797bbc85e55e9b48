/*
 * Passes taps on the cancel button to AddTextFragment.onClickCancel, which restores the subtitle's
 * saved data; DebouncingOnClickListener drops repeated taps that follow too quickly.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.addtext;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
  final AddTextFragment_ViewBinding binding;

  final AddTextFragment fragment;

  CancelClickListener(AddTextFragment_ViewBinding binding, AddTextFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View p0) {
    fragment.onClickCancel();
  }
}
