/*
 * Replaces the inherited drawTimeline without calling it: each time the timeline would draw its
 * content, it only invalidates the linked TrimTimelineView so that view redraws instead.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline;

import android.content.Context;
import android.graphics.Canvas;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.VideoTimelineView;

class InvalidatingTimelineView extends VideoTimelineView {
    final TrimTimelineView trimView;

    InvalidatingTimelineView(TrimTimelineView view, Context context) {
      super(context);
      this.trimView = view;
    }

    @Override
    protected void drawTimeline(Canvas canvas) {
      this.trimView.invalidate();
    }
  }
