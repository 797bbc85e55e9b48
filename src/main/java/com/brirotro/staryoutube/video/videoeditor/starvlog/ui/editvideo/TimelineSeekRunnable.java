/*
 * Task that moves the timeline to a stored fraction: in fullscreen it seeks there, otherwise it
 * scrolls there.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

class TimelineSeekRunnable implements Runnable {
    final EditVideoActivity activity;
    final boolean fullscreen;
    /**
     * The fraction is passed unchanged to seekToFraction or to scrollToFraction; the scroll also
     * gets a second argument of 0.
     */
    final float position;

    TimelineSeekRunnable(EditVideoActivity activity, boolean fullscreen, float position) {
        this.activity = activity;
        this.fullscreen = fullscreen;
        this.position = position;
    }

    @Override
    public void run() {
        if (fullscreen) {
            activity.videoTimelineView.seekToFraction(position);
        } else {
            activity.videoTimelineView.scrollToFraction(position, 0);
        }
    }
}
