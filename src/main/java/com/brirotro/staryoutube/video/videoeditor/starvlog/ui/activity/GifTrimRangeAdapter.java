/*
 * Supplies the GIF preview player's range from the trim view's start and end trims. Both are read
 * live on each call, so moving the handles changes the range without any extra update.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget.GifPreviewPlayer;

class GifTrimRangeAdapter implements GifPreviewPlayer.RangeProvider {
  final GifExportSettingsActivity activity;

  GifTrimRangeAdapter(GifExportSettingsActivity activity) {

    this.activity = activity;
  }

  @Override
  public int getRangeEnd() {
    return activity.trimView.getEndTrim();
  }

  @Override
  public int getRangeStart() {
    return activity.trimView.getStartTrim();
  }
}
