/*
 * Forwards a debounced click on the "none" mode button to the fragment's onFilterClicked. It
 * passes the clicked view, so the fragment picks the mode from its id.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.tiltshift;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class NoneFilterClickListener extends DebouncingOnClickListener {
  final TiltShiftFragment_ViewBinding binding;

  final TiltShiftFragment fragment;

  NoneFilterClickListener(TiltShiftFragment_ViewBinding binding, TiltShiftFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View p0) {
    fragment.onFilterClicked(p0);
  }
}
