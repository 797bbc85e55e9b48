/*
 * Passes player events to the trim screen. Position updates move the timeline pointer, and a pause
 * hides the pointer and reports the seek to the presenter. Playback start sends any range change
 * left pending by the frame-step buttons. Clip-change, completion and view-pause events are
 * ignored.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;

class TrimPlayerListener implements VideoPlayerView.GlPlayerListener {
  final TrimVideoFragment fragment;

  TrimPlayerListener(TrimVideoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClipChanged(int position) {

  }

  @Override
  public void onPlaybackPaused() {
    if (fragment.videoPlayer != null) {
      fragment.trimView.setPointerVisible(false);
      fragment.presenter
          .onSeekChanged(fragment.videoPlayer.getStartTime(), fragment.trimView.getStartTrim(),
              fragment.trimView.getEndTrim());
    }
  }

  @Override
  public void onPositionChanged(int pos, int bufferedPercent, boolean seek) {
    if (fragment.videoPlayer != null) {
      fragment.trimView.setPointerPosition(pos);
    }
  }

  @Override
  public void onPlaybackCompleted() {

  }

  @Override
  public void onViewPause() {

  }

  @Override
  public void onPlaybackStarted(int clipTime) {
    // The flag is cleared before the update so a later playback start does not send the same range
    // again.
    if (fragment.rangeChangePending) {
      fragment.rangeChangePending = false;
      fragment.presenter.updateTimeRange(fragment.trimView.getStartTrim(),
          fragment.trimView.getEndTrim(), fragment.trimView.isEndEnabled());
    }
  }
}
