/*
 * Calls onStart on the ImageSequencePlayer's playerCallback when run, so the start notice can be
 * queued.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

class NotifyStartRunnable implements Runnable {
    final ImageSequencePlayer player;

    NotifyStartRunnable(ImageSequencePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.playerCallback.onStart();
    }
}
