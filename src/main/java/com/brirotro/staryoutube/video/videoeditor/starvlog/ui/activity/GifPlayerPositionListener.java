/*
 * Moves the trim timeline's pointer to each position the GIF preview player reports and skips
 * updates while trimView is null. The long position is narrowed to int, which holds milliseconds
 * up to about 24.8 days.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline.TrimVideoTimelineView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget.GifPreviewPlayer;

class GifPlayerPositionListener implements GifPreviewPlayer.ProgressListener {
  final GifExportSettingsActivity activity;

  GifPlayerPositionListener(GifExportSettingsActivity activity) {

    this.activity = activity;
  }

  @Override
  public void onProgress(long positionMs) {
    TrimVideoTimelineView trimView = activity.trimView;
    if(trimView != null) {
        trimView.setPointerPosition((int) positionMs);
    }
  }
}
