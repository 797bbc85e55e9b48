/*
 * Self-repeating progress tick for VideoPlayerView. While the clip manager exists and is prepared,
 * it checks the player position, feeds the current position to applySeek, then reposts itself
 * after timerNotifyTime.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player;

class PlaybackProgressTask implements Runnable {

    final VideoPlayerView view;

    PlaybackProgressTask(VideoPlayerView videoPlayerView) {
        this.view = videoPlayerView;
    }

    @Override
    public void run() {
        // Once the manager is null or unprepared, the loop stops and must be posted again.
        if (this.view.clipManager != null && this.view.clipManager.isPrepared()) {
            this.view.checkPlayerPosition();
            this.view.applySeek(this.view.clipManager.getCurrentPosition(), false);
            // Reschedule itself while the player stays prepared
            this.view.handler.postDelayed(this, this.view.timerNotifyTime);
        }
    }
}
