/*
 * Sends cut-button clicks, after Butter Knife's debouncing, to onClickCutButton with the clicked
 * view so that view can be marked active. TrimVideoFragment_ViewBinding installs it.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimvideo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CutClickListener extends DebouncingOnClickListener {
  final TrimVideoFragment_ViewBinding binding;

  final TrimVideoFragment fragment;

  CutClickListener(TrimVideoFragment_ViewBinding binding, TrimVideoFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onClickCutButton(view);
  }
}
