/*
 * Receives thumbnail-ready callbacks from a Thumbnailer and posts a NotifyAdapterRunnable to the
 * owning view, so the adapter refresh runs on that view's UI thread.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.Thumbnailer;

class FrameLoadListener implements Thumbnailer.Listener {
    final TrimVideoTimelineView owner;

    FrameLoadListener(TrimVideoTimelineView view) {
      this.owner = view;
    }

    @Override
    public void onFrameReady(VideoFrame frame) {
      this.owner.post(new NotifyAdapterRunnable(this));
    }
  }
