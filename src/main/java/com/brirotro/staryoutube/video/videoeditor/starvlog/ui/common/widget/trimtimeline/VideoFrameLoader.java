/*
 * This runnable sizes the thumbnail row from the list view's measured bounds and builds that many
 * frames for the clip. It hands them to the adapter and queues them on the view's video
 * controller, then builds a second frame list sized to the clip's existing frames. The adapter is
 * attached to the list even when frame generation throws.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClipManager;

import java.sql.SQLException;

import unnamed.Logger;

// Fills the timeline with thumbnails of the clip
class VideoFrameLoader implements Runnable {

    final TrimVideoTimelineView view;
    final VideoClip clip;

    VideoFrameLoader(TrimVideoTimelineView view, VideoClip clip) {
        this.view = view;
        this.clip = clip;
    }

    @Override
    public void run() {
        double width = view.listView.getMeasuredWidth();
        double height = view.listView.getMeasuredHeight();
        Double.isNaN(width);
        Double.isNaN(height);
        // Each thumbnail is roughly as wide as the row is tall, so a 1000×120 row gives ceil(8.33)
        // = 9 thumbnails.
        int numThumbs = (int) Math.ceil(width / height);
        try {
            // start loading new thumbs
            view.frames = VideoClipManager.generateVideoFrames(clip, numThumbs);
            view.adapter.setFrames(view.frames);
            view.videoController.enqueueFrames(view.frames);
            // load trimmed ones
            if (clip.getVideoFrames().size() > 0) {
                // The clip's existing frame count decides the size of this denser list; a clip
                // with no frames skips it.
                view.trimmedFrames = VideoClipManager.generateVideoFrames(clip, clip.getVideoFrames().size());
            }
            // The denser list is queued only when it has more entries than the visible frames.
            // Otherwise trimmedFrames points at the same list as frames, so both fields share one
            // list object.
            if (view.trimmedFrames != null && view.trimmedFrames.size() > view.frames.size()) {
                view.videoController.enqueueFrames(view.trimmedFrames);
            } else {
                view.trimmedFrames = view.frames;
            }
        } catch (SQLException e) {
            Logger.logException(e);
        }
        // The adapter is attached outside the try block, so the list still gets its adapter after
        // an SQLException, with whatever frames were set.
        view.listView.setAdapter(view.adapter);
    }
}
