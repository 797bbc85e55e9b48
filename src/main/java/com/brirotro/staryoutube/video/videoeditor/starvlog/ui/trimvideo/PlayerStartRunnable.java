/*
 * Starts playback when posted to the root view, and skips the start if the player has been
 * released by then.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimvideo;

class PlayerStartRunnable implements Runnable {
  final TrimVideoFragment fragment;

  PlayerStartRunnable(TrimVideoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    if (fragment.videoPlayer != null) {
      fragment.videoPlayer.startPlayback();
    }
  }
}
