package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimvideo;

import android.view.View;

import unnamed.ClickListenerBase;

/**
 * A click on Cancel stops editing without applying the range.
 */
class CancelClickListener extends ClickListenerBase {
  final TrimVideoFragment_ViewBinding binding;

  final TrimVideoFragment fragment;

  CancelClickListener(TrimVideoFragment_ViewBinding binding, TrimVideoFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void onClickView(View view) {
    fragment.onClickCancel();
  }
}
