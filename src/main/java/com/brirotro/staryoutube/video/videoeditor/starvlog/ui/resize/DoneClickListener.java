/*
 * Routes debounced clicks on the done button, attached by the view binding, to the fragment's
 * onClickDone, which saves the crop through the presenter.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.resize;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DoneClickListener extends DebouncingOnClickListener {
  final ResizeVideoFragment_ViewBinding binding;

  final ResizeVideoFragment fragment;

  DoneClickListener(ResizeVideoFragment_ViewBinding binding, ResizeVideoFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onClickDone();
  }
}
