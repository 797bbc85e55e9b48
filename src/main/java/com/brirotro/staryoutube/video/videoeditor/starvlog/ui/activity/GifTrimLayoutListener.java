package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.ViewTreeObserver;

class GifTrimLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final GifExportSettingsActivity activity;

  GifTrimLayoutListener(GifExportSettingsActivity activity) {

    this.activity = activity;
  }

  @Override
  public void onGlobalLayout() {
    // Runs once. After the first restore, layoutReady is set and later layout passes do nothing.
    if (!activity.layoutReady) {
        activity.trimView.restoreTrimPositions();
        activity.layoutReady = true;
    }
  }
}
