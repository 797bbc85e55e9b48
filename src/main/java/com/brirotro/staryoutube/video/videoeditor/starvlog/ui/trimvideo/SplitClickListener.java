/*
 * Sends split-button clicks, after Butter Knife's debouncing, to onClickSplitButton with the
 * clicked view so that view can be marked active. TrimVideoFragment_ViewBinding installs it.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimvideo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SplitClickListener extends DebouncingOnClickListener {
  final TrimVideoFragment_ViewBinding binding;

  final TrimVideoFragment fragment;

  SplitClickListener(TrimVideoFragment_ViewBinding binding, TrimVideoFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onClickSplitButton(view);
  }
}
