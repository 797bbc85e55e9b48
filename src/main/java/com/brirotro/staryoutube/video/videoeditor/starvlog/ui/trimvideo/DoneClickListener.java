package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimvideo;

import android.view.View;

import unnamed.ClickListenerBase;

/**
 * A click on Done applies the current handle range.
 */
class DoneClickListener extends ClickListenerBase {
  final TrimVideoFragment_ViewBinding binding;

  final TrimVideoFragment fragment;

  DoneClickListener(TrimVideoFragment_ViewBinding binding, TrimVideoFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void onClickView(View view) {
    fragment.onClickStartTrim();
  }
}
