/*
 * Task that ends the playing state on the edit screen: it lets the screen turn off again, takes
 * the timeline out of play mode, and, if the player is still fullscreen, updates the fullscreen
 * seek bar and shows its bar.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.view.View;
import android.view.WindowManager;

class ExitFullscreenRunnable implements Runnable {
    final EditVideoActivity activity;

    ExitFullscreenRunnable(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.videoTimelineView.setPlayMode(false);
        if (activity.isPlayerFullscreen()) {
            activity.updateFullscreenSeekBar();
            activity.fullscreenBarLayout.setVisibility(View.VISIBLE);
        }
    }
}
