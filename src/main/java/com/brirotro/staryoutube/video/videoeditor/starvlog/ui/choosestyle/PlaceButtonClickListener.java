/*
 * Click listener for the place button that calls ChooseStyleActivity.onPlaceButtonClicked, which
 * opens the place input dialog. The debouncing base class drops rapid repeat clicks.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PlaceButtonClickListener extends DebouncingOnClickListener {
  /**
   * The binding is stored, but doClick uses only the activity.
   */
  final ChooseStyleActivity_ViewBinding binding;

  final ChooseStyleActivity activity;

  PlaceButtonClickListener(ChooseStyleActivity_ViewBinding binding,
                           ChooseStyleActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onPlaceButtonClicked();
  }
}
