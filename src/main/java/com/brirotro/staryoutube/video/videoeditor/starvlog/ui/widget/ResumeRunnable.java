/*
 * Resumes the GifPreviewPlayer's movie player when run, so the resume can be queued or delayed.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

class ResumeRunnable implements Runnable {
    final GifPreviewPlayer player;

    ResumeRunnable(GifPreviewPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.moviePlayer.resumePlayback();
    }
}
