package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player;

class ResetTask implements Runnable {

    final VideoPlayerView view;

    ResetTask(VideoPlayerView videoPlayerView) {
        this.view = videoPlayerView;
    }

    @Override
    public void run() {
        // The end bound was reached: playback stops and goes back to the start bound.
        this.view.pausePlayback();
        this.view.post(new SeekTask(this.view, this.view.getStartTime()));
    }
}
