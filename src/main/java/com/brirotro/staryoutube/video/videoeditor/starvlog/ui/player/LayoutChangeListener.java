package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player;

import android.view.View;

/**
 * Fits the video to the player again when the player's size changes, as after a rotation.
 */
class LayoutChangeListener implements View.OnLayoutChangeListener {
    final VideoPlayerView view;

    LayoutChangeListener(VideoPlayerView view) {
        this.view = view;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            view.applyOrientation();
        }
    }
}
