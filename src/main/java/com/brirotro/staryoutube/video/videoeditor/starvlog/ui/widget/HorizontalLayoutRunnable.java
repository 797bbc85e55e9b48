/*
 * Requests a layout pass on the held HorizontalListView each time it runs, so the request can be
 * queued.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

class HorizontalLayoutRunnable implements Runnable {
    final HorizontalListView view;

    HorizontalLayoutRunnable(HorizontalListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.requestLayout();
    }
}
