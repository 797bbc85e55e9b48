/*
 * Turns the timeline's total scroll into a percentage of its maximum scroll, 250 of 1000 giving
 * 25, and skips a maximum of zero. While the owner is auto-scrolling it replays the last touch x,
 * so a dragged item follows the scroll.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.VideoTimelineView;

class TrimTimelineScrollListener implements VideoTimelineView.OnScrollChangedListener {
  final TrimTimelineView trimView;

  TrimTimelineScrollListener(TrimTimelineView view) {
    this.trimView = view;
  }

  @Override
  public void onScrolled(int totalScroll) {
    if (this.trimView.viewListener != null && this.trimView.timelineView.getMaxX() > 0) {
      this.trimView.viewListener.onPositionChanged((float)totalScroll * 100.0F / (float)this.trimView.timelineView.getMaxX());
      if (this.trimView.autoScrolling) {
        this.trimView.onTouchMove(this.trimView.lastTouchX);
      }
    }

  }
}
