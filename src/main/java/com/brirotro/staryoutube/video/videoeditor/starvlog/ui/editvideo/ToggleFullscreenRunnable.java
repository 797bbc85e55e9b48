package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

class ToggleFullscreenRunnable implements Runnable {
    final EditVideoActivity activity;
    final boolean fullscreen;

    ToggleFullscreenRunnable(EditVideoActivity activity, boolean fullscreen) {
        this.activity = activity;
        this.fullscreen = fullscreen;
    }

    /**
     * Runs once the fullscreen layout is applied: the player's buttons (fullscreen, delete, undo)
     * show only outside fullscreen. The player view may be null, so it is notified only when
     * present.
     */
    @Override
    public void run() {
        activity.setPlayerToolbarVisible(!fullscreen);
        if (activity.videoPlayerView != null) {
            activity.videoPlayerView.onFullscreenChanged();
        }
    }
}
