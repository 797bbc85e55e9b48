/*
 * One-shot task that SwitcherListener posts after a clip switch. It detaches the switcher listener
 * from the video view, then advances the VideoPlayerView's clip if a clip manager exists, logging
 * any exception.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player;

import unnamed.Logger;

class ClearSwitcherTask implements Runnable {
    final SwitcherListener owner;

    ClearSwitcherTask(SwitcherListener switcherListener) {
        this.owner = switcherListener;
    }

    @Override
    public void run() {
        try {
            // Detaching first means later switches no longer reach this listener.
            this.owner.view.videoView.setVideoClipSwitcherListener(null);
            // The switched-to clip plays on once a player is there.
            if (this.owner.view.clipManager != null) {
                this.owner.view.advanceClip();
            }
        } catch (Exception e) {
            // A failure is logged and swallowed so the posted task cannot crash the UI thread.
            Logger.logException(e);
        }
    }
}
