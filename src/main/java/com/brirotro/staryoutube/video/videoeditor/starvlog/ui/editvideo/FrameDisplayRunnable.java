/*
 * Applies a newly ready frame to the activity: it queues the activity's delayed action on the
 * timeline view and redraws the timeline.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;

class FrameDisplayRunnable implements Runnable {

    final EditVideoActivity activity;
    final VideoFrame frame;

    FrameDisplayRunnable(EditVideoActivity activity, VideoFrame frame) {
        this.activity = activity;
        this.frame = frame;
    }

    @Override
    public void run() {
        activity.videoTimelineView.enqueueRunnable(activity.delayedAction);
        activity.refreshTimelineView();

        // Only key frames redraw a clip list entry, at the position given by the frame's clip
        // order.
        if (frame.isKeyFrame()) {
            activity.clipsAdapter.notifyItemChanged(frame.getVideoClip().getOrder());
        }
    }

}
