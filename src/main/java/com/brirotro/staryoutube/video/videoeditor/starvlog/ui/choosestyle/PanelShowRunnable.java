/*
 * Deferred step that makes the player view visible and starts playback. It skips both when the
 * activity is finishing or its player view is null.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.view.View;

class PanelShowRunnable implements Runnable {
    final ChooseStyleActivity activity;

    PanelShowRunnable(ChooseStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.playerView == null) return;

        activity.playerView.setVisibility(View.VISIBLE);
        activity.playerView.start();
    }
}
