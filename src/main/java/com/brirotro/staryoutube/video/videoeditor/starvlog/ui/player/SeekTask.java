/*
 * Runnable that seeks a VideoPlayerView to a fixed position. ResetTask posts it with the start
 * time. It updates the shown time, the clip manager and seekToTime, in that order.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player;

import unnamed.Logger;

class SeekTask implements Runnable {

    final VideoPlayerView view;
    final int position;

    SeekTask(VideoPlayerView videoPlayerView, int i) {
        this.view = videoPlayerView;
        this.position = i;
    }

    @Override
    public void run() {
        try {
            // An unprepared player drops the seek rather than queuing it; a null clipManager
            // throws here and is logged below.
            if (this.view.clipManager.isPrepared()) {
                this.view.setCurrentTime(this.position);
                this.view.clipManager.seekTo(this.position);
                this.view.seekToTime(this.position);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
