/*
 * Persists one frame of a video clip as an ORMLite row in the video_frame table. Each row links an
 * image file path, a position, a duration and a transition flag to its owning VideoClip, which is
 * loaded along with the row because foreignAutoRefresh is set. The Bitmap and the durationBefore,
 * lastInClip and onlyOneInClip fields have no DatabaseField annotation, so they are not stored and
 * must be set again after each query. Deleting a frame removes its file from disk and evicts its
 * bitmap from the shared BitmapCache before the row itself is deleted.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.entity;

import android.graphics.Bitmap;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.sql.SQLException;

import unnamed.BitmapCache;

@DatabaseTable(tableName = "video_frame")
public class VideoFrame extends BaseDaoEnabled<VideoFrame, Integer> {
    /**
     * Filled by setPicture or by VideoFrameManager.getPictureFromCache; the copy constructor
     * shares this reference rather than decoding again.
     */
    private Bitmap mPicture;
    @DatabaseField(columnName = "id", generatedId = true)
    private int mId;
    @DatabaseField(columnName = "file", dataType = DataType.STRING)
    private String mFile;
    @DatabaseField(columnName = "pos_second", dataType = DataType.INTEGER)
    private int mPosMilliseconds;
    @DatabaseField(columnName = "duration", dataType = DataType.INTEGER)
    private int mDuration;
    @DatabaseField(columnName = "clip_id", foreign = true, foreignAutoRefresh = true)
    private VideoClip mVideoClip;
    @DatabaseField(columnName = "is_transition", dataType = DataType.BOOLEAN)
    private boolean mTransitionFlag;
    /**
     * Not persisted; like the two flags below it, this keeps its default until set after each
     * load.
     */
    private long mDurationBefore;
    private boolean mLastInClip;
    private boolean mOnlyOneInClip;

    public VideoFrame() {
    }

    @Override
    public int delete() throws SQLException {
        // The no-argument delete always removes the frame's file as well as the row.
        return delete(true);
    }

    public int delete(boolean deleteFrameFile) throws SQLException {
        // Passing false leaves the file and its cache entry in place, for example when another
        // frame made by the copy constructor still points at the same path.
        if (mFile != null && deleteFrameFile) {
            File frameFile = new File(mFile);
            if (frameFile.exists()) {
                BitmapCache pictureCache = BitmapCache.getInstance();
                Bitmap pictureBmp = pictureCache.get(mFile);
                // The bitmap is taken out of the cache before it is recycled, so a later cache
                // lookup cannot return a recycled bitmap.
                if (pictureBmp != null) {
                    pictureCache.remove(mFile);
                    pictureBmp.recycle();
                }
                // The result of File.delete is not checked; the row below is deleted whether or
                // not the file was removed.
                frameFile.delete();
            }
        }
        return super.delete();
    }

    public int getDuration() {
        return mDuration;
    }

    public long getDurationBefore() {
        return mDurationBefore;
    }

    public String getFile() {
        return mFile;
    }

    public int getId() {
        return mId;
    }

    public boolean isFileExists() {
        if (mFile == null) {
            return false;
        }
        return new File(mFile).exists();
    }

    public Bitmap getPicture() {
        return mPicture;
    }

    public int getPosMilliseconds() {
        return mPosMilliseconds;
    }

    public VideoClip getVideoClip() {
        return mVideoClip;
    }

    public boolean isKeyFrame() {
        return mPosMilliseconds == 0;
    }

    public boolean isLastInClip() {
        return mLastInClip;
    }

    public boolean isOnlyOneInClip() {
        return mOnlyOneInClip;
    }
    
    public boolean isTransition() {
        return mTransitionFlag;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setDurationBefore(long durationBefore) {
        mDurationBefore = durationBefore;
    }

    public void setFile(String file) {
        mFile = file;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setLastInClip(boolean lastInClip) {
        mLastInClip = lastInClip;
    }

    public void setOnlyOneInClip(boolean onlyOneInClip) {
        mOnlyOneInClip = onlyOneInClip;
    }

    public void setPicture(Bitmap picture) {
        mPicture = picture;
    }

    public void setPosMilliseconds(int posMilliseconds) {
        mPosMilliseconds = posMilliseconds;
    }
    
    public void setTransitionFlag(boolean transitionFlag) {
        mTransitionFlag = transitionFlag;
    }
    
    public void setVideoClip(VideoClip videoClip) {
        mVideoClip = videoClip;
    }
    
    /**
     * Copies the DAO so the copy can be saved directly. The id is not copied, so inserting the
     * copy gets a new generated id, and the three unstored layout fields keep their defaults.
     */
    public VideoFrame(VideoFrame videoFrame) {
        setDao(videoFrame.getDao());
        mDuration = videoFrame.getDuration();
        mFile = videoFrame.getFile();
        mPicture = videoFrame.getPicture();
        mPosMilliseconds = videoFrame.getPosMilliseconds();
        mTransitionFlag = videoFrame.isTransition();
        mVideoClip = videoFrame.getVideoClip();
    }
}
