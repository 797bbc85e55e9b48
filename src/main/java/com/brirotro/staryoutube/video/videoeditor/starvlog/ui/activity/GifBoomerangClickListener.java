/*
 * Toggles boomerang preview in GifExportSettingsActivity, and ignores taps while an exporter
 * exists.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;

class GifBoomerangClickListener implements View.OnClickListener {
  final GifExportSettingsActivity activity;

  GifBoomerangClickListener(GifExportSettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    if (activity.gifExporter != null) {
      return; //do nothing
    }
    activity.boomerang = !activity.boomerang;
    // The first time it is turned on, no reverse frames exist yet. The flag goes back to false,
    // the button stays inactive and startReversePreview runs, so this tap only starts building
    // reverse frames.
    if (activity.boomerang && activity.reversePreviewTask == null) {
      // setup reverse processor for preview
      activity.boomerang = false;
      activity.startReversePreview();
      activity.boomerangSwitchButton.setActivated(false);
    } else {
      activity.gifPreviewPlayer.setBoomerangMode(activity.boomerang);
      activity.boomerangSwitchButton.setActivated(activity.boomerang);
      // Turning boomerang off also restarts playback.
      if (!activity.boomerang) {
        activity.gifPreviewPlayer.restartPlayback();
      }
    }
  }
}
