package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.view.View;

import unnamed.ClickListenerBase;

/**
 * Routes a click on the share control to ChooseStyleActivity.onShareClicked.
 */
class ShareClickListener extends ClickListenerBase {
  final ChooseStyleActivity_ViewBinding binding;
  final ChooseStyleActivity activity;

  ShareClickListener(ChooseStyleActivity_ViewBinding binding, ChooseStyleActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onShareClicked();
  }
}
