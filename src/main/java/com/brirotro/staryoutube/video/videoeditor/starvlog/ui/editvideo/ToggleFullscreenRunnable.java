package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

class ToggleFullscreenRunnable implements Runnable {
    final EditVideoActivity activity;
    final boolean fullscreen;

    ToggleFullscreenRunnable(EditVideoActivity activity, boolean fullscreen) {
        this.activity = activity;
        this.fullscreen = fullscreen;
    }

    /**
     * Sets fullscreen to the opposite of the captured flag, so true exits and false enters. The
     * player view may be null, so it is notified only when present.
     */
    @Override
    public void run() {
        EditVideoActivity.setPlayerFullscreen(activity, !fullscreen);
        if (activity.videoPlayerView != null) {
            activity.videoPlayerView.onFullscreenChanged();
        }
    }
}
