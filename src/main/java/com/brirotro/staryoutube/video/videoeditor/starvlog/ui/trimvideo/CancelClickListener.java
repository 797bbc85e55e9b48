/*
 * Sends cancel-button clicks to onClickCancel once Butter Knife's debouncing has dropped rapid
 * repeats. TrimVideoFragment_ViewBinding installs it and removes it on unbind.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimvideo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
  final TrimVideoFragment_ViewBinding binding;

  final TrimVideoFragment fragment;

  CancelClickListener(TrimVideoFragment_ViewBinding binding, TrimVideoFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onClickCancel();
  }
}
