/*
 * Posted by setupPlayer to start playback later. By then the fragment may be detached or the
 * player gone, so both are checked first.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adjustdisplay;

class PlayerStartRunnable implements Runnable {
    final AdjustDisplayFragment fragment;

    PlayerStartRunnable(final AdjustDisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.videoPlayer != null && fragment.isAdded()) {
            fragment.videoPlayer.play();
        }
    }
}
