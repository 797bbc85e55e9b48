/*
 * Passes taps on the outline button, together with the tapped view, to
 * AddTextFragment.onClickStyleOutline, which flips outline and reports it; repeated taps that
 * follow too quickly are dropped.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.addtext;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OutlineClickListener extends DebouncingOnClickListener {
  final AddTextFragment_ViewBinding binding;

  final AddTextFragment fragment;

  OutlineClickListener(AddTextFragment_ViewBinding binding, AddTextFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View p0) {
    fragment.onClickStyleOutline(p0);
  }
}
