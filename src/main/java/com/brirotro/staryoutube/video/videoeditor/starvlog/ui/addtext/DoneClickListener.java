/*
 * Passes taps on the done button to AddTextFragment.onClickDone, which reports the trimmed values
 * as final; DebouncingOnClickListener drops repeated taps that follow too quickly.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.addtext;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DoneClickListener extends DebouncingOnClickListener {
  final AddTextFragment_ViewBinding binding;

  final AddTextFragment fragment;

  DoneClickListener(AddTextFragment_ViewBinding binding, AddTextFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View p0) {
    fragment.onClickDone();
  }
}
