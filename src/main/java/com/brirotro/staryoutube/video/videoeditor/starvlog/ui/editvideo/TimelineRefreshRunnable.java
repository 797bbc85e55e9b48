/*
 * Task that tells the activity's timeline adapter its whole data set changed, so every item is
 * rebound.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

class TimelineRefreshRunnable implements Runnable {
    final EditVideoActivity activity;

    TimelineRefreshRunnable(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.timelineAdapter.notifyDataSetChanged();
    }
}
