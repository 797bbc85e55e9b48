/*
 * Brings the player in line with the timeline. The player seeks to the timeline's current
 * percentage, the timeline records it as the last notified value, and a PlayerSeekRunnable is
 * posted to move the player position and redraw.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import unnamed.Logger;

class TimelinePositionUpdater implements Runnable {
    final TimelineSyncCallback owner;

    TimelinePositionUpdater(TimelineSyncCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Returns early when the player view is gone.
        if (owner.activity.videoPlayerView == null) {
            return;
        }
        try {
            float p = owner.activity.videoTimelineView.getPositionInPercentage();
            owner.activity.videoPlayerView.seekToPercentage(p);
            owner.activity.videoTimelineView.setLastNotifiedPercentage(p);
            owner.activity.videoTimelineView.post(new PlayerSeekRunnable(this, p));
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
