/*
 * Routes clicks on the cancel button, which the view binding attaches, to the fragment's
 * onClickCancel. Butter Knife's debouncing base ignores a click that arrives right after another.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.resize;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
  final ResizeVideoFragment_ViewBinding binding;

  final ResizeVideoFragment fragment;

  CancelClickListener(ResizeVideoFragment_ViewBinding binding, ResizeVideoFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onClickCancel();
  }
}
