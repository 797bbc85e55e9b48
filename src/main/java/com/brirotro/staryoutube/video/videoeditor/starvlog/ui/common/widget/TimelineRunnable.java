/*
 * When run, asks the given timeline view to scroll to its last item, then copies its maxX field
 * into its currentX field.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget;

class TimelineRunnable implements Runnable {
    final VideoTimelineView timelineView;

    TimelineRunnable(VideoTimelineView timelineView) {
        this.timelineView = timelineView;
    }

    @Override
    public void run() {
        timelineView.scrollToLastItem();
        timelineView.currentX = timelineView.maxX;
    }
}
