package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player;

class PlaybackProgressTask implements Runnable {

    final VideoPlayerView view;

    PlaybackProgressTask(VideoPlayerView videoPlayerView) {
        this.view = videoPlayerView;
    }

    @Override
    public void run() {
        // Once the player is null or unprepared, the task stops posting itself, so the progress
        // loop must be posted again from outside.
        if (this.view.player != null && this.view.player.isPrepared()) {
            this.view.updatePlaybackState();
            VideoPlayerView.access$4700(this.view, this.view.player.getCurrentPosition(), false);
            // Progress is not reported while seeking or dragging, so the reported time does not
            // fight the user's scrub position.
            if (!(this.view.player.isSeeking() || this.view.isDragging)) {
                this.view.progressListener.onProgressChanged(this.view.getAbsoluteCurrentTime());
            }
            // Reschedule itself while the player stays prepared
            this.view.handler.postDelayed(this, this.view.updateIntervalMs);
        }
    }
}
