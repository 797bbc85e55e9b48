/*
 * Posted after a seek. It sets the player's position to the stored percentage with the flag false
 * and then refreshes the timeline view.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

class PlayerSeekRunnable implements Runnable {
    final TimelinePositionUpdater owner;
    final float p;

    PlayerSeekRunnable(TimelinePositionUpdater owner, float p) {
        this.owner = owner;
        this.p = p;
    }

    @Override
    public void run() {
        // Skipped when the player view is gone.
        if (owner.owner.activity.videoPlayerView != null) {
            owner.owner.activity.videoPlayerView.setPositionInPercentage(p, false);
            owner.owner.activity.videoTimelineView.refresh();
        }
    }
}
