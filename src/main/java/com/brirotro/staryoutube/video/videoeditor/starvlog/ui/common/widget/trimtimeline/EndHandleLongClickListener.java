/*
 * When the timeline view has long touch enabled, a long press on its end handle turns that handle
 * into a percent and passes it, with true, to a second view accessor.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline;

import android.view.View;

// Fine Set EndHandle with Long Click
class EndHandleLongClickListener implements View.OnLongClickListener {

    final TrimVideoTimelineView view;

    EndHandleLongClickListener(TrimVideoTimelineView view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        if (view.longTouchEnabled) {
            float percent = TrimVideoTimelineView.access$3200(view, view.endHandle);
            TrimVideoTimelineView.access$3300(view, true, percent);
        }
        // Returning false means the long press is not consumed, so the view can still handle the
        // touch as an ordinary click.
        return false;
    }
}
