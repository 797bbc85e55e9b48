/*
 * Turns timeline bubble events into presenter calls: activating a bubble selects its overlay,
 * deactivating it asks to confirm deleting the overlay, and moving it sets the overlay's time.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.VideoTimelineView;

import unnamed.TimelineItem;

class TimelineListener implements VideoTimelineView.BubbleListener {

    final EditVideoActivity activity;

    TimelineListener(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBubbleActivated(TimelineItem item) {
        activity.presenter.selectOverlay(item, true);
    }

    @Override
    public void onBubbleDeactivated(TimelineItem item) {
        activity.presenter.confirmOverlayDelete(item);
    }

    @Override
    public void onBubbleMoved(TimelineItem item, float time) {
        // time is passed on as the float the timeline reports, with no conversion here.
        activity.presenter.setOverlayTime(item, time);
    }

}
