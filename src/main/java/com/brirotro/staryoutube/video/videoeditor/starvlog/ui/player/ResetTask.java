package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player;

class ResetTask implements Runnable {

    final VideoPlayerView view;

    ResetTask(VideoPlayerView videoPlayerView) {
        this.view = videoPlayerView;
    }

    @Override
    public void run() {
        this.view.resetPlayer();
        // The reset listener is optional and is notified only after resetPlayer has finished.
        if (this.view.resetListener != null) {
            this.view.resetListener.onReset();
        }
    }
}
