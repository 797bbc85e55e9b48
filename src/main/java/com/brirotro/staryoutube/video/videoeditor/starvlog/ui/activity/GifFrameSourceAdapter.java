/*
 * Serves the activity's reverse preview task as an ImageSequencePlayer frame source by delegating
 * frame count and per-index bitmaps to it. reversePreviewTask is read on every call, so it must be
 * set before the player asks for frames.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.graphics.Bitmap;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget.ImageSequencePlayer;

class GifFrameSourceAdapter implements ImageSequencePlayer.FrameSource {
  final GifExportSettingsActivity activity;

  GifFrameSourceAdapter(GifExportSettingsActivity activity) {

    this.activity = activity;
  }

  @Override
  public int getFrameCount() {
    return activity.reversePreviewTask.getFrameCount();
  }

  @Override
  public Bitmap getFrame(int index) {
    return activity.reversePreviewTask.getFrame(index);
  }
}
