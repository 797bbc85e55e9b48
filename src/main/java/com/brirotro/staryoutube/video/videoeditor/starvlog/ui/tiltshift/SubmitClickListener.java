/*
 * Forwards a debounced click on the done button to the fragment's onClickSubmit. The view binding
 * creates this listener and removes it again in unbind.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.tiltshift;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SubmitClickListener extends DebouncingOnClickListener {
  final TiltShiftFragment_ViewBinding binding;

  final TiltShiftFragment fragment;

  SubmitClickListener(TiltShiftFragment_ViewBinding binding, TiltShiftFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View p0) {
    fragment.onClickSubmit();
  }
}
