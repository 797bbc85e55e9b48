/*
 * Cancelable task that switches the player to a new clip. It loads the clip with the given reset
 * flag and shows it in the player view.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;

import unnamed.CancelableTask;
import unnamed.Logger;

class ClipSwitchTask extends CancelableTask<Boolean> {
    final EditVideoActivity activity;
    final VideoClip olClip;
    final VideoClip clip;
    final boolean reset;

    ClipSwitchTask(EditVideoActivity activity, VideoClip oldClip, VideoClip newClip, boolean reset) {
        this.activity = activity;
        this.olClip = oldClip;
        this.clip = newClip;
        this.reset = reset;
    }

    @Override
    public Boolean call() throws Exception {
        try {
            // Nothing happens when the new clip is the same object as the old one, and a null old
            // clip always triggers the load.
            if (olClip == null || clip != olClip) {
                activity.loadClipInPlayer(clip, reset);
                activity.videoPlayerView.showClip(clip);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        // True is returned even when loading fails, since errors are only logged.
        return true;
    }
}
