/*
 * Deferred step that selects the clip at an index in the activity, with or without animation. When
 * notify is set, it also marks that index as selected in the clips adapter.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

class ScrollToPositionRunnable implements Runnable {
    final EditVideoActivity activity;
    final int index;
    final boolean animate;
    final boolean notify;

    ScrollToPositionRunnable(EditVideoActivity activity, int index, boolean animate, boolean notify) {
        this.activity = activity;
        this.index = index;
        this.animate = animate;
        this.notify = notify;
    }

    @Override
    public void run() {
        activity.selectClipAtPosition(index, animate);
        if (notify) {
            // The adapter update is skipped while the adapter is null.
            if (activity.clipsAdapter != null) {
                activity.clipsAdapter.setSelectedPosition(index);
            }
        }
    }
}
