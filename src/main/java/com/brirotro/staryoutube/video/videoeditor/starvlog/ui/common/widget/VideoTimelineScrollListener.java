/*
 * Tracks a timeline's horizontal scroll position by adding each RecyclerView scroll delta to the
 * view's currentX, then passes the running total to the view's scroll listener when one is set.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget;

import android.support.v7.widget.RecyclerView;

class VideoTimelineScrollListener extends RecyclerView.OnScrollListener {

    final VideoTimelineView timelineView;

    VideoTimelineScrollListener(VideoTimelineView timelineView) {
        this.timelineView = timelineView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // currentX is a running sum of deltas rather than a value read from the list, so it relies
        // on receiving every scroll event.
        timelineView.currentX += dx;

        if (timelineView.scrollListener != null) {
            timelineView.scrollListener.onScrolled(timelineView.currentX);
        }
    }
}
