/*
 * Presenter frame callback for a loaded clip. It replaces the activity's timeline data and saves
 * the project. While the player view exists, it also resets the player and selects the clip at the
 * loaded clip's order.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;

import java.util.List;

import unnamed.TimelineItem;

class ClipLoadCallback implements EditVideoPresenter.FrameCallback {
    final EditVideoActivity activity;
    final VideoClip clip;

    ClipLoadCallback(EditVideoActivity activity, VideoClip clip) {
        this.activity = activity;
        this.clip = clip;
    }

    @Override
    public void onFramesReady(List<VideoFrame> lastClip, List<TimelineItem> lastTimeline, float[] lastRatios) {
        activity.updateTimelineData(lastClip, lastTimeline, lastRatios);
        activity.saveProject();
        // Without a player view the timeline is still updated and saved, but no clip is selected.
        if (activity.videoPlayerView != null) {
            activity.videoPlayerView.reset();
            activity.selectClipAt(clip.getOrder());
        }
    }
}
