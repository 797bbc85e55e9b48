/*
 * Callback that, once the presenter has built frames for the clips, pushes the frames, the
 * timeline items and the per-clip durations into the activity, then reselects the clip it was
 * created for.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;

import java.util.List;

import unnamed.TimelineItem;

class ClipsUpdateListener implements EditVideoPresenter.FrameCallback {

    final EditVideoActivity activity;
    final VideoClip clip;

    ClipsUpdateListener(EditVideoActivity activity, VideoClip clip) {
        this.activity = activity;
        this.clip = clip;
    }

    @Override
    public void onFramesReady(List<VideoFrame> frames, List<TimelineItem> videoClips,
                  float[] clipDurations) {
        activity.updateTimelineData(frames, videoClips, clipDurations);
        // Reselection comes after the data update, so the clip's order is looked up in the
        // refreshed timeline data.
        activity.selectClipAtPosition(clip.getOrder(), false);
    }
}
