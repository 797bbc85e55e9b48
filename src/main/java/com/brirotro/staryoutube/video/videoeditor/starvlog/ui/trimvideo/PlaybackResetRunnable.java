/*
 * Ends a preview started by handleTrimType after its delay. It pauses the player, hides the
 * timeline pointer and sends the current range and end flag to the presenter, and does nothing
 * once the player is gone.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimvideo;

class PlaybackResetRunnable implements Runnable {
  final TrimVideoFragment fragment;

  PlaybackResetRunnable(TrimVideoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    if (fragment.videoPlayer != null) {
      fragment.pausePlayback();

      fragment.trimView.setPointerVisible(false);
      fragment.presenter
          .updateTimeRange(fragment.trimView.getStartTrim(), fragment.trimView.getEndTrim(),
              fragment.trimView.isEndEnabled());
    }
  }
}
