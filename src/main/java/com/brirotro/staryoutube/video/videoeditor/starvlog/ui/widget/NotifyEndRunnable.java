/*
 * Calls onEnd on the ImageSequencePlayer's playerCallback when run, so the end notice can be
 * queued.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

class NotifyEndRunnable implements Runnable {
    final ImageSequencePlayer player;

    NotifyEndRunnable(ImageSequencePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.playerCallback.onEnd();
    }
}
