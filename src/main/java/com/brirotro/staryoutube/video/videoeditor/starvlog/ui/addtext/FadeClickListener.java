/*
 * Passes taps on the fade button, together with the tapped view, to
 * AddTextFragment.onClickStyleFade, which flips fade and reports it; repeated taps that follow too
 * quickly are dropped.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.addtext;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FadeClickListener extends DebouncingOnClickListener {
  final AddTextFragment_ViewBinding binding;

  final AddTextFragment fragment;

  FadeClickListener(AddTextFragment_ViewBinding binding, AddTextFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View p0) {
    fragment.onClickStyleFade(p0);
  }
}
