/*
 * Frame callback that updates the activity's timeline data. If the project has clips, it then
 * posts a TimelinePositionUpdater to the timeline view so the player follows the timeline
 * position.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;

import java.util.List;

import unnamed.TimelineItem;

class TimelineSyncCallback implements EditVideoPresenter.FrameCallback {
    final EditVideoActivity activity;

    TimelineSyncCallback(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFramesReady(List<VideoFrame> lastClip, List<TimelineItem> lastTimeline, float[] lastRatios) {
        activity.updateTimelineData(lastClip, lastTimeline, lastRatios);
        // With no clips, nothing is posted.
        if (!activity.presenter.getProject().hasClips()) {
            return;
        }
        activity.videoTimelineView.post(new TimelinePositionUpdater(this));
    }
}
