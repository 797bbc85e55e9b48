/*
 * Sends Done-button clicks, after Butter Knife's debouncing, to onClickStartTrim, which pauses and
 * applies the current handle range. TrimVideoFragment_ViewBinding installs and removes it.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimvideo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DoneClickListener extends DebouncingOnClickListener {
  final TrimVideoFragment_ViewBinding binding;

  final TrimVideoFragment fragment;

  DoneClickListener(TrimVideoFragment_ViewBinding binding, TrimVideoFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onClickStartTrim();
  }
}
