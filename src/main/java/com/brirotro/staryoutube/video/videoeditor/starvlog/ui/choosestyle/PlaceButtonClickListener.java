package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.view.View;

import unnamed.ClickListenerBase;

/**
 * Forwards clicks on the place button to the activity's onPlaceButtonClicked.
 */
class PlaceButtonClickListener extends ClickListenerBase {
  final ChooseStyleActivity_ViewBinding binding;

  final ChooseStyleActivity activity;

  PlaceButtonClickListener(ChooseStyleActivity_ViewBinding binding,
                           ChooseStyleActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void handleClick(View view) {
    activity.onPlaceButtonClicked();
  }
}
