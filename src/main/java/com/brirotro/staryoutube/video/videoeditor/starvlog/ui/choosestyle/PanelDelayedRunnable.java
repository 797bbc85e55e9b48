/*
 * Deferred step that shows or hides the expand button and starts playback. It does nothing if the
 * activity is finishing or has no player view.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

class PanelDelayedRunnable implements Runnable {
    final ChooseStyleActivity activity;
    final boolean showPanel;

    PanelDelayedRunnable(ChooseStyleActivity activity, boolean showPanel) {
        this.activity = activity;
        this.showPanel = showPanel;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.playerView == null) return;

        // The button is shown when the panel is hidden and hidden when the panel is shown.
        activity.setExpandButtonVisible(!showPanel);
        activity.playerView.start();
    }
}
