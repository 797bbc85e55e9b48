/*
 * This listener works like the end-handle listener, but it reads the percent from the start
 * handle, passes it with true to the same accessor, and only acts when long touch is enabled.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline;

import android.view.View;

// Fine Set Start Handle with Long Click
class StartHandleLongClickListener implements View.OnLongClickListener {

    final TrimVideoTimelineView view;

    StartHandleLongClickListener(TrimVideoTimelineView view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        if (view.longTouchEnabled) {
            float percent = TrimVideoTimelineView.access$3200(view, view.startHandle);
            TrimVideoTimelineView.access$3300(view, true, percent);
        }
        // Returning false leaves the long press unconsumed, so later click handling on the view
        // still runs.
        return false;
    }
}
