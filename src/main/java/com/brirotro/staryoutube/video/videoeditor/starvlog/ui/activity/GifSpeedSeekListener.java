/*
 * Applies seek bar speed changes only when the user moves the bar, so programmatic progress
 * changes do not feed back into playback. After the activity updates the speed, the label is built
 * from the player's actual playback speed rather than the raw bar position.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.widget.SeekBar;

class GifSpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
  final GifExportSettingsActivity activity;

  GifSpeedSeekListener(GifExportSettingsActivity activity) {

    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int position, boolean isFromUser) {
    if (isFromUser) {
        activity.onSpeedProgressChanged(position);
        activity.speedTextView.setText(GifExportSettingsActivity.formatSpeedLabel(activity, activity.gifPreviewPlayer.getPlaybackSpeed()));
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
