/*
 * Refreshes the owning view's frame adapter with notifyDataSetChanged; FrameLoadListener posts one
 * for every frame the Thumbnailer reports.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline;

class NotifyAdapterRunnable implements Runnable {
    final FrameLoadListener owner;

    NotifyAdapterRunnable(FrameLoadListener listener) {
      this.owner = listener;
    }

    @Override
    public void run() {
      this.owner.owner.adapter.notifyDataSetChanged();
    }
  }
