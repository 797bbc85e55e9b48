/*
 * Forwards a debounced click on the cancel button to the fragment's onClickCancel. The view
 * binding creates this listener and removes it again in unbind.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.tiltshift;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
  final TiltShiftFragment_ViewBinding binding;

  final TiltShiftFragment fragment;

  CancelClickListener(TiltShiftFragment_ViewBinding binding, TiltShiftFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View p0) {
    fragment.onClickCancel();
  }
}
