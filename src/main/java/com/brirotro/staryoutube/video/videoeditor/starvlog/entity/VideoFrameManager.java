/*
 * Builds thumbnail file paths inside a project's thumbnail directory and loads a frame's bitmap by
 * trying the frame itself, then the shared BitmapCache, then decoding the file from disk.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import unnamed.BitmapCache;
import unnamed.StorageUtils;

public class VideoFrameManager {
    /**
     * Needs a clip with a project set. For example, clip 7, suffix "f" and a video clip at 1500 ms
     * give "<dir>/7_f_1500"; other clip types always use 0.
     */
    public static String generateFilename(VideoFrame videoFrame, String suffix) {
        return String.format("%s/%s_%s_%s",
                StorageUtils.getThumbnailDir(videoFrame.getVideoClip().getProject().getId()), videoFrame.getVideoClip()
                        .getId(), suffix,
                (videoFrame.getVideoClip().getType() == VideoClip.TYPE_VIDEO_CLIP ? videoFrame
                        .getPosMilliseconds() : 0));
    }

    public static String generateThumbnailPath(VideoClip videoClip) {
        // The timestamp makes the name differ between calls for the same clip.
        return String.format("%s/%s_%s_thumbnail", StorageUtils.getThumbnailDir(videoClip.getProject().getId()), videoClip.getId(), StorageUtils.getTimestamp());
    }

    public static Bitmap getPictureFromCache(VideoFrame videoFrame) {
        Bitmap bmTmp = videoFrame.getPicture();
        if(bmTmp == null) {
            BitmapCache cache = BitmapCache.getInstance();
            bmTmp = cache.get(videoFrame.getFile());
            if (bmTmp == null) {
                // If decoding fails, BitmapFactory.decodeFile returns null, and that null is
                // returned and stored on the frame.
                bmTmp = BitmapFactory.decodeFile(videoFrame.getFile());
                videoFrame.setPicture(bmTmp);
                cache.put(videoFrame.getFile(), bmTmp);
            }
        }
        return bmTmp;
    }

}
