/*
 * Click handler for the crop screen's done button that forwards to onClickDone. The debouncing
 * base class drops repeat clicks within the same frame, so a fast double tap saves the crop only
 * once.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CropDoneClickListener extends DebouncingOnClickListener {
  final CropVideoActivity_ViewBinding binding;
  final CropVideoActivity activity;

  CropDoneClickListener(CropVideoActivity_ViewBinding binding, CropVideoActivity activity) {

    this.binding = binding;
      this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClickDone();
  }
}
