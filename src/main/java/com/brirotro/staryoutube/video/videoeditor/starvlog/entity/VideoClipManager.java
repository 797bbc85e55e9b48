/*
 * Static helpers that keep the order of clips and the frames of a clip in line with its duration.
 * generateVideoFrames(clip, boolean) rebuilds and saves one frame per started 2000 ms and deletes
 * stale frame images. The int overload only computes an evenly spaced list that is not saved. The
 * order helpers shift each clip past a position up by one and save it.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.entity;

import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.BitmapCache;
import unnamed.StorageUtils;
import unnamed.Logger;

public class VideoClipManager {

    public static void generateVideoFrames(VideoClip clip) throws SQLException {
        // Builds ordinary frames, which get image file names.
        generateVideoFrames(clip, false);
    }

    /**
     * The index comes from iteration order, so clips must be passed sorted by order. Every clip at
     * an index at or past clip's order, except clip itself, moves up one and is saved. Example:
     * for order 2, the items at indices 2, 3 and so on shift.
     */
    public static void updateClipsOrderAfterClip(Collection<VideoClip> clips, VideoClip clip) throws SQLException {
        int i = 0;
        for (VideoClip item : clips) {
            if (i >= clip.getOrder() && item.getId() != clip.getId()) {
                item.incrementPos();
                item.update();
            }
            i += 1;
        }
    }

    /**
     * Strictly after pos: the clip at index pos keeps its order.
     */
    public static void updateClipsOrderAfterPos(Collection<VideoClip> clips, int pos) throws SQLException {
        int i = 0;
        for (VideoClip clip : clips) {
            if (i > pos) {
                clip.incrementPos();
                clip.update();
            }
            i += 1;
        }
    }

    /**
     * Refreshes, from the database, the clip of the first frame that belongs to this clip, then
     * stops. If a refresh fails it tries the next matching frame. Each frame must have a clip set.
     */
    public static void updateFramesForClip(VideoClip clip, List<VideoFrame> videoFrames) {
        for (VideoFrame frame : videoFrames) {
            if (frame.getVideoClip().getId() != clip.getId()) continue;

            try {
                frame.getVideoClip().refresh();
            } catch (SQLException e) {
                e.printStackTrace();
                continue;
            }
            break;
        }
    }

    public static void generateVideoFrames(VideoClip videoClip, boolean isTransition) throws SQLException {
        Logger.error("generateVideoFrames");
        // one frame per started 2000 ms of the clip
        int countFrames = (int) (videoClip.getDuration() / 2000.0f + 1.0f);
        if (countFrames <= 0) {
            return;
        }

        int frameDuration = videoClip.getDuration() / countFrames;
        videoClip.getVideoFrames().clear();

        Logger.error("Frames " + countFrames + ':' + videoClip.getDuration() + ' ' + frameDuration);

        String timestamp = StorageUtils.getTimestamp();

        for (int i = 0; i < countFrames; i++) {
            VideoFrame videoFrame = new VideoFrame();
            videoFrame.setDao(DatabaseHelper.getInstance().videoFrameDao());
            videoFrame.setVideoClip(videoClip);
            videoFrame.setTransitionFlag(isTransition);

            // Positions are a fixed 2000 ms apart, while durations use frameDuration. Example:
            // 4000 ms gives frames at 0, 2000 and 4000, and the last is moved to 3900.
            int pos = i * 2000;
            // we don't have such position
            if (pos == videoClip.getDuration()) {
                pos -= 100;
            }
            videoFrame.setPosMilliseconds(pos);

            if (i == (countFrames - 1)) {
                // add residual
                videoFrame.setDuration(videoClip.getDuration() - (countFrames - 1) * frameDuration);
            } else {
                videoFrame.setDuration(frameDuration);
            }

            // Transition frames get no file. For other frames any old image at the new name is
            // deleted and evicted from the cache, so a stale image is not reused.
            if (!isTransition) {
                String fileName = VideoFrameManager.generateFilename(videoFrame, timestamp);
                videoFrame.setFile(fileName);

                if(videoFrame.isFileExists()) {
                    new File(fileName).delete();
                    BitmapCache.getInstance().remove(fileName);
                }
            }

            videoClip.addVideoFrame(videoFrame);
        }
    }

    public static List<VideoFrame> generateVideoFrames(VideoClip videoClip, int countFrames) throws SQLException {
        List<VideoFrame> frames = new ArrayList<VideoFrame>();

        // Spreads frames evenly and gives the remainder to the last frame. Example: 7000 ms over 3
        // frames gives positions 0, 2333 and 4666, with durations 2333, 2333 and 2334. The frames
        // have no DAO or file and are not saved.
        int frameDuration = countFrames > 0 ? (videoClip.getDuration() / countFrames) : 0;
        if (countFrames <= 0) {
            return frames;
        }

        int i = 0;
        while (i < countFrames) {
            VideoFrame videoFrame = new VideoFrame();

            int pos = i * frameDuration;
            // we don't have such position
            if (pos == videoClip.getDuration()) {
                pos -= 100;
            }
            i += 1;
            if (i == countFrames) {
                videoFrame.setDuration(videoClip.getDuration() - (countFrames - 1) * frameDuration);
            } else {
                videoFrame.setDuration(frameDuration);
            }
            videoFrame.setPosMilliseconds(pos);
            videoFrame.setVideoClip(videoClip);

            frames.add(videoFrame);
        }

        return frames;
    }
}
