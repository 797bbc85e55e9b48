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
            // Detaching the listener first makes one switch produce only one completion.
            this.owner.view.videoView.setVideoClipSwitcherListener(null);
            // The flag is cleared even when the player is gone, so a later switch is not blocked.
            this.owner.view.isSwitching = false;
            if (this.owner.view.player != null) {
                this.owner.view.showLoading(false);
                this.owner.view.onClipSwitched();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
