/*
 * When run, clears the timeline view's pending-seek flag and asks the view to redraw.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget;

class ResetStateRunnable implements Runnable {

    final VideoTimelineView view;

    ResetStateRunnable(VideoTimelineView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.seekPending = false;
        view.invalidate();
    }
}
