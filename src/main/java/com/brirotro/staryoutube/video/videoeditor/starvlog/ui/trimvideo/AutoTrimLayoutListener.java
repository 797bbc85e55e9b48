/*
 * Runs once, after the first global layout of the trim screen. It unregisters itself and then
 * selects trim mode, as if the trim button had been clicked.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimvideo;

import android.view.ViewTreeObserver;

class AutoTrimLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final TrimVideoFragment fragment;

  AutoTrimLayoutListener(TrimVideoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onGlobalLayout() {
    fragment.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    fragment.onClickTrimButton(fragment.trimVideoTrimButton);
  }
}
