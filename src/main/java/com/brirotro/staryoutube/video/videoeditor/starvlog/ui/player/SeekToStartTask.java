/*
 * Runnable that calls VideoPlayerView.seekToTime with 0, without checking whether the clip manager
 * is prepared.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player;

class SeekToStartTask implements Runnable {

    final VideoPlayerView view;

    SeekToStartTask(VideoPlayerView videoPlayerView) {
        this.view = videoPlayerView;
    }

    @Override
    public void run() {
        this.view.seekToTime(0);
    }
}
