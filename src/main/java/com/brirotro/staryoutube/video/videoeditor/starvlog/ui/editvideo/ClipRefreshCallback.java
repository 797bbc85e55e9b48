/*
 * Presenter frame callback that refreshes the timeline with the new frames, items and ratios, then
 * loads the given clip into the player with reset set to false. Unlike the load callback, it
 * neither saves the project nor selects a clip.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;

import java.util.List;

import unnamed.TimelineItem;

class ClipRefreshCallback implements EditVideoPresenter.FrameCallback {
    final VideoClip clip;
    final EditVideoActivity activity;

    ClipRefreshCallback(EditVideoActivity activity, VideoClip clip) {
        this.activity = activity;
        this.clip = clip;
    }

    @Override
    public void onFramesReady(List<VideoFrame> lastClip, List<TimelineItem> lastTimeline, float[] lastRatios) {
        activity.updateTimelineData(lastClip, lastTimeline, lastRatios);
        activity.loadClipInPlayer(clip, false);
    }
}
