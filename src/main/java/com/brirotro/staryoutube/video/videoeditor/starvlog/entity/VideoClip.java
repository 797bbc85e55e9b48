/*
 * Stores one clip of a video project as an ORMLite row in "video_clips". The row holds the clip's
 * source path, transform settings, volume, order and a lazily loaded collection of VideoFrame
 * children. The copy constructors clone a clip and its frames for the same project or another one.
 * The thumbnail methods take the first frame of the video or decode the photo, shrink the bitmap,
 * and in the string-returning variants write it out as a JPEG. Older rows keep the photo path and
 * the flip flag inside a JSON string, and getPhotoFile and isFlipped pull those values into their
 * own fields when read. delete(boolean) removes frames and owned files only when no other clip in
 * the project uses the same file, then deletes the row.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.entity;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.CamcorderProfile;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LayoutHelper;
import unnamed.BitmapCache;
import unnamed.BitmapUtils;
import unnamed.CameraUtils;
import unnamed.StorageUtils;
import unnamed.Logger;
import unnamed.MediaFileUtils;

@DatabaseTable(tableName = "video_clips")
public class VideoClip extends BaseDaoEnabled<VideoClip, Integer> {

    /**
     * Values for mType. The thumbnail methods handle only photo and video clips and return null
     * for the other two.
     */
    public static final int TYPE_PHOTO_CLIP = 0;
    public static final int TYPE_VIDEO_CLIP = 1;
    public static final int TYPE_TRANSITION = 2;
    public static final int TYPE_VIDEO_EXPANSION = 3;
    /**
     * Markers stored in mCodec for photos from the camera. setFromCameraFlag writes them and
     * isFromCamera and isFromSquareCamera read them, so mCodec carries the source as well as a
     * codec name.
     */
    private static final String PHOTO_FROM_CAMERA_NORMAL = "camera_normal";
    private static final String PHOTO_FROM_CAMERA_SQUARE = "camera_square";
    /**
     * Assigned by the database on insert. A copy gets a new id unless keepClipsId is passed.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int mId;

    /**
     * A default of 1 means no zoom or scaling for a clip built in code. Loading a row overwrites
     * it.
     */
    @DatabaseField(dataType = DataType.FLOAT, columnName = "zoom_factor")
    private float mZoomFactor = 1;
    @DatabaseField(dataType = DataType.FLOAT, columnName = "scale_factor_x")
    private float mScaleFactorX = 1;
    @DatabaseField(dataType = DataType.FLOAT, columnName = "scale_factor_y")
    private float mScaleFactorY = 1;
    @DatabaseField(columnName = "codec", dataType = DataType.STRING)
    private String mCodec;
    /**
     * Percentage: getVolumeScale turns 75 into 0.75, and 0 means isAudioMuted returns true.
     */
    @DatabaseField(dataType = DataType.INTEGER, columnName = "volume")
    private int mVolume = 75;
    /**
     * Degrees. rotate() keeps it to 0, 90, 180 or 270, and getOrientation treats 90 and 270 as
     * swapping width and height.
     */
    @DatabaseField(dataType = DataType.INTEGER, columnName = "rotate_angle")
    private int mRotateAngle;

    @DatabaseField(columnName = "duration", dataType = DataType.INTEGER)
    private int mDuration;

    @DatabaseField(columnName = "file", dataType = DataType.STRING)
    private String mFile;

    @DatabaseField(columnName = "before_frames", dataType = DataType.INTEGER)
    private int mFramesBefore;

    @DatabaseField(columnName = "offset_x", dataType = DataType.FLOAT)
    private float mOffsetX;

    @DatabaseField(columnName = "offset_y", dataType = DataType.FLOAT)
    private float mOffsetY;

    /**
     * Position in the project, where 0 marks the key clip. decrementPos clamps it at 0 and
     * incrementPos has no upper bound.
     */
    @DatabaseField(columnName = "order", dataType = DataType.INTEGER)
    private int mOrder;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "project_id")
    private VideoProject mProject;

    @DatabaseField(columnName = "before_seconds", dataType = DataType.INTEGER)
    private int mSecondsBefore;

    /**
     * When set, delete(true) also removes the file at mFile from storage.
     */
    @DatabaseField(columnName = "service_file", dataType = DataType.BOOLEAN)
    private boolean mServiceFile;

    @DatabaseField(dataType = DataType.INTEGER, columnName = "type")
    private int mType;

    /**
     * Lazy collection ordered by pos_second. For clips not loaded from the database it stays null
     * until getVideoFrames replaces it with a plain ArrayList.
     */
    @ForeignCollectionField(eager = false, orderColumnName = "pos_second", columnName = "clip_id")
    private Collection<VideoFrame> mVideoFrames;

    @DatabaseField(columnName = "video_width", dataType = DataType.INTEGER)
    private int mVideoWidth;

    @DatabaseField(columnName = "video_height", dataType = DataType.INTEGER)
    private int mVideoHeight;

    /**
     * Legacy JSON. The photo path sits either under "data"."src" or under a top-level "src", and a
     * boolean "isFlipped" may also be present.
     */
    @DatabaseField(columnName = "data", dataType = DataType.STRING)
    private String mJsonData;

    @DatabaseField(columnName = "flipped", dataType = DataType.BOOLEAN)
    private boolean isFlipped;

    /**
     * Path of the source photo. getPhotoFile fills it from mJsonData when it is empty.
     */
    @DatabaseField(columnName = "original_file", dataType = DataType.STRING)
    private String originalFile;

    public VideoClip() {

    }

    public VideoClip(VideoClip sourceClip) {
        this(sourceClip, null);
    }

    public VideoClip(VideoClip sourceClip, VideoProject project) {
        this(sourceClip, project, false);
    }

    /**
     * Copies every persisted setting and shares the source's DAO, so update() and delete() work on
     * the copy. Without keepClipsId the clip and frame ids stay 0, so the database can assign new
     * ones on insert. Nothing is written to the database here.
     */
    public VideoClip(VideoClip sourceClip, VideoProject project, boolean keepClipsId) {
        setDao(sourceClip.getDao());

        if (keepClipsId) {
            mId = sourceClip.getId();
        }
        mCodec = sourceClip.getCodec();
        mDuration = sourceClip.getDuration();
        mFile = sourceClip.getFile();
        mFramesBefore = sourceClip.getFramesBefore();
        mOffsetX = sourceClip.getOffsetX();
        mOffsetY = sourceClip.getOffsetY();
        // Example: a source at order 2 gives a copy at order 3, which sorts right after the
        // source.
        mOrder = sourceClip.getOrder() + 1;
        mProject = project == null ? sourceClip.getProject() : project;
        mRotateAngle = sourceClip.getRotateAngle();
        mScaleFactorX = sourceClip.getScaleFactorX();
        mScaleFactorY = sourceClip.getScaleFactorY();
        mSecondsBefore = sourceClip.getSecondsBefore();
        mServiceFile = sourceClip.isServiceFile();
        mType = sourceClip.getType();
        mVideoWidth = sourceClip.getVideoWidth();
        mVideoHeight = sourceClip.getVideoHeight();
        mVolume = sourceClip.getVolume();
        mZoomFactor = sourceClip.getZoomFactor();
        isFlipped = sourceClip.isFlipped();

        // Uses getPhotoFile instead of the field so that a path still held in the source's legacy
        // JSON is resolved. This may save the source row as a side effect.
        originalFile = sourceClip.getPhotoFile();

        for (VideoFrame videoFrame : sourceClip.getVideoFrames()) {
            VideoFrame newVideoFrame = new VideoFrame(videoFrame);
            newVideoFrame.setVideoClip(this);
            if (keepClipsId) {
                newVideoFrame.setId(videoFrame.getId());
            }
            // This clip's collection starts out null, so getVideoFrames makes a plain list. The
            // copied frames are not written to the database here.
            getVideoFrames().add(newVideoFrame);
        }
    }

    /**
     * Builds a JPEG at the path given by VideoFrameManager.generateThumbnailPath. mFile must exist
     * even for photo clips. With createWithVideoFrameSize true, the frame comes from mFile
     * whatever the type. Returns the path, or null when a file is missing, the type is
     * unsupported, decoding fails or writing fails.
     */
    private String createClipThumbnail(boolean createWithVideoFrameSize) throws IllegalStateException {
        if (!isVideoFileExist()) {
            Logger.debug("The clip does not exist.");
            return null;
        }

        String fileName = VideoFrameManager.generateThumbnailPath(this);
        Bitmap bitmap = null;

        if (getType() == TYPE_VIDEO_CLIP || createWithVideoFrameSize) {
            bitmap = MediaFileUtils.getFrameAt(mFile, 0);
        } else if (getType() == TYPE_PHOTO_CLIP) {
            String filePath = getPhotoFile();
            if (!StorageUtils.fileExists(filePath)) {
                return null;
            }
            bitmap = BitmapUtils.decodeFile(filePath, true);
        } else {
            return null;
        }

        if (bitmap == null) {
            return null;
        }

        // halve bitmaps larger than the fallback camcorder profile
        CamcorderProfile prof = CamcorderProfile.get(CameraUtils.findFallbackQuality());
        // Halves the bitmap only when both sides are larger than the fallback profile frame, in
        // the same or in swapped orientation. Example with a 1280x720 profile: 1920x1080 becomes
        // 960x540, and a portrait 1080x1920 matches the second test and becomes 540x960.
        if ((bitmap.getWidth() > prof.videoFrameWidth && bitmap.getHeight() > prof.videoFrameHeight)
                || (bitmap.getHeight() > prof.videoFrameWidth && bitmap.getWidth() > prof.videoFrameHeight)) {
            Logger.log("creating thumbnail of half size for quicker loading bitmap");

            Bitmap oldBm = bitmap;
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false);
            // The full-size bitmap is recycled as soon as the scaled copy exists, so only one
            // large bitmap stays in memory.
            oldBm.recycle();
        }

        if (bitmap != null) {
            try {
                // Needs mProject to be set. The stream is closed in the finally block even when
                // compress throws. Any exception makes the method return null, but the bitmap is
                // still recycled.
                StorageUtils.makeThumbnailDir(getProject().getId());
                FileOutputStream out = new FileOutputStream(fileName);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                Logger.info("Project thumbnail created for %s", fileName);
            } catch (Exception e) {
                Logger.error(e);
                fileName = null;
            }
            bitmap.recycle();
        }
        return fileName;
    }

    /**
     * The old format keeps "src" at top level. Finding it moves the path to originalFile, drops
     * the JSON and saves the row. A parse failure yields null; a failed save still returns the data.
     */
    private JSONObject createDataFromOldFormat() {
        // Old data
        JSONObject data;
        try {
            data = new JSONObject(mJsonData);
            if (data.has("src")) {
                mJsonData = null;
                originalFile = data.optString("src");
                try {
                    // Saves the cleared JSON and the new originalFile through the clip's DAO, so
                    // the old format is converted only once.
                    update();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the photo path from the newer shape {"data":{"src":...}}. If "data" is missing or the
     * JSON does not parse, it falls back to createDataFromOldFormat, whose top-level object
     * supplies "src". Returns null when there is no JSON or no "src".
     */
    private String getPhotoFileFromJsonData() {
        String path = null;

        if (mJsonData != null) {
            JSONObject data;
            try {
                data = new JSONObject(mJsonData).getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
                data = createDataFromOldFormat();
            }
            if (data != null && data.has("src")) {
                path = data.optString("src");
            }
        }
        return path;
    }

    public void addVideoFrame(VideoFrame videoFrame) throws SQLException {
        // If create() throws, the frame never joins the collection.
        videoFrame.create();
        if (!getVideoFrames().contains(videoFrame)) {
            getVideoFrames().add(videoFrame);
        }
    }

    /**
     * File.length returns 0 for a missing file, so both a null path and a missing file give 0.
     */
    public long calculateFilesize() {
        if (mFile == null) {
            return 0L;
        }
        File file = new File(mFile);

        return file.length();

    }

    public long calculateFilesizeInMb() {
        // Integer division truncates, so a 1.9 MB file reports 1.
        return calculateFilesize() / 1024 / 1024;
    }

    public void decrementPos() {
        mOrder -= 1;
        if (mOrder < 0) {
            mOrder = 0;
        }
    }

    /**
     * The plain delete also removes files, subject to the shared-file check in delete(boolean).
     */
    @Override
    public int delete() throws SQLException {
        return delete(true);
    }

    public void flip() {
        // Goes through isFlipped() so that a legacy JSON flag is read before the value is toggled.
        setFlipped(!isFlipped());
    }

    public String generateThumbnail() throws IllegalStateException {
        // Passes true, so the thumbnail always comes from the first frame of mFile, even for photo
        // clips.
        return createClipThumbnail(true);
    }

    /**
     * Creates a thumbnail from the clip's video or photo file
     *
     * @return the bitmap, scaled to the given height when that is smaller than both of its sides
     */
    public Bitmap generateThumbnailFromVideoFile(int height) throws IllegalStateException {
        if (!isVideoFileExist()) {
            Logger.log("The clip does not exist.");
            return null;
        }
        Bitmap bitmap;

        if (getType() == VideoClip.TYPE_VIDEO_CLIP) {
            bitmap = MediaFileUtils.getFrameAt(mFile, 0);
        } else if (getType() == VideoClip.TYPE_PHOTO_CLIP) {
            String filePath = getPhotoFile();
            if (!StorageUtils.fileExists(filePath)) {
                return null;
            }
            bitmap = BitmapUtils.decodeFile(filePath, false);
        } else {
            return null;
        }

        if (bitmap == null) {
            return null;
        }

        // Scales only when the target height is smaller than the shorter side, keeping the aspect
        // ratio. Example: 1920x1080 at height 360 gives ratio 1.777, so the result is 640x360. A
        // height of 1080 or more returns the bitmap unchanged.
        float aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        if (height < Math.min(bitmap.getWidth(), bitmap.getHeight())) {
            Bitmap oldBm = bitmap;
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (height * aspectRatio), height, false);
            oldBm.recycle();
        }
        return bitmap;
    }

    public String getCodec() {
        return mCodec;
    }

    public int getDuration() {
        return mDuration;
    }

    public String getFile() {
        return mFile;
    }

    public int getFramesBefore() {
        return mFramesBefore;
    }

    public int getFramesDuration() {
        // Average frame length, truncated by integer division. Example: 7000 over 4 frames gives
        // 1750. Returns 0 when there are no frames.
        if (mVideoFrames != null && mVideoFrames.size() > 0) {
            return mDuration / mVideoFrames.size();
        }
        return 0;
    }

    public int getId() {
        return mId;
    }

    public VideoFrame getKeyFrame() {

        try {
            // Takes the first frame of the collection, which is ordered by pos_second when loaded
            // from the database. An empty collection makes next() throw, and that throw becomes
            // null.
            return getVideoFrames().iterator().next();
        } catch(Exception ex) {
            return null;
        }
    }

    public float getOffsetX() {
        return mOffsetX;
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    public int getOrder() {
        return mOrder;
    }

    public LayoutHelper.AspectRatio getOrientation() {
        int videoWidth = mVideoWidth;
        int videoHeight = mVideoHeight;

        // Photo clips measure the photo file instead of the stored video size.
        if (mType == TYPE_PHOTO_CLIP) {
            Point size = BitmapUtils.getImageSize(getPhotoFile());
            videoWidth = size.x;
            videoHeight = size.y;
        }

        // A square result ignores rotation. Otherwise 90 or 270 degrees swaps the answer, so
        // 1920x1080 at 90 degrees gives PORTRAIT.
        if (videoWidth == videoHeight) {
            return LayoutHelper.AspectRatio.SQUARE;
        } else if (videoWidth > videoHeight) {
            if (mRotateAngle == 90 || mRotateAngle == 270) {
                // it is landscape, but it is rotated...
                return LayoutHelper.AspectRatio.PORTRAIT;
            } else {
                return LayoutHelper.AspectRatio.LANDSCAPE;
            }
        } else {
            if (mRotateAngle == 90 || mRotateAngle == 270) {
                // it is portrait, but it is rotated...
                return LayoutHelper.AspectRatio.LANDSCAPE;
            } else {
                return LayoutHelper.AspectRatio.PORTRAIT;
            }
        }
    }

    public String getOriginalFile() {
        return originalFile;
    }

    @Deprecated
    // use getOriginalFile instead
    public String getPhotoFile() {
        // falls back to the path stored in the JSON data
        if (TextUtils.isEmpty(originalFile)) {
            // Stores the result in originalFile in memory. Only the old-format path also saves the
            // row.
            originalFile = getPhotoFileFromJsonData();
        }

        return originalFile;
    }

    public VideoProject getProject() {
        return mProject;
    }

    public int getRotateAngle() {
        return mRotateAngle;
    }

    public float getScaleFactorX() {
        return mScaleFactorX;
    }

    public float getScaleFactorY() {
        return mScaleFactorY;
    }

    public int getSecondsBefore() {
        return mSecondsBefore;
    }

    public List<AudioData> getSounds(long audioStartTime, boolean allowZeroVolume) {
        List<AudioData> audios = new ArrayList<>();
        // Keeps project sounds whose start lies in [audioStartTime, audioStartTime + mDuration).
        // Example: for start 5000 and duration 3000, a sound at 5000 is kept and one at 8000 is
        // not. Sounds with volume 0 are dropped unless allowZeroVolume is set. Needs mProject to
        // be set.
        for (AudioData audio : mProject.getSoundList()) {
            if (audioStartTime <= audio.getStartTime()
                    && audio.getStartTime() < audioStartTime + mDuration) {

                if (allowZeroVolume || (!allowZeroVolume && audio.getVolume() > 0)) {
                    audios.add(audio);
                }
            }
        }
        return audios;
    }

    public int getType() {
        return mType;
    }

    public Collection<VideoFrame> getVideoFrames() {
        if (mVideoFrames == null) {
            mVideoFrames = new ArrayList<>();
        }
        return mVideoFrames;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVolume() {
        return mVolume;
    }

    public float getVolumeScale() {
        return mVolume / 100.0f;
    }

    public float getZoomFactor() {
        return mZoomFactor;
    }

    public void incrementPos() {
        mOrder += 1;
    }

    public boolean isAudioMuted() {
        return mVolume == 0;
    }

    public boolean isFlipped() {
        // While mJsonData is set, each call parses it and removes "isFlipped" from the string held
        // in memory. That change is not saved to the database here. When the key is absent,
        // getBoolean throws, the exception is printed and the stored field is returned.
        if (mJsonData != null) {
            // for backwards compatibility, look for flip value in JsonData
            try {
                JSONObject data = new JSONObject(mJsonData);
                isFlipped = data.getBoolean("isFlipped");
                data.remove("isFlipped");
                mJsonData = data.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isFlipped;
    }

    public boolean isFromCamera() {
        return mCodec != null && (mCodec.equals(PHOTO_FROM_CAMERA_NORMAL)
                || mCodec.equals(PHOTO_FROM_CAMERA_SQUARE));
    }

    public boolean isFromSquareCamera() {
        return mCodec != null && mCodec.equals(PHOTO_FROM_CAMERA_SQUARE);
    }

    public boolean isKeyClip() {
        return mOrder == 0;
    }

    /**
     * Unlike isPhotoFileExist, this checks only the field and does not fall back to the JSON path.
     */
    public boolean isOriginalFileExist() {
        return StorageUtils.fileExists(originalFile);
    }

    public boolean isPhoto() {
        return mType == TYPE_PHOTO_CLIP;
    }

    // use isOriginalFileExist instead
    @Deprecated
    public boolean isPhotoFileExist() {
        // Returns true for transitions without checking any file. For other types it resolves the
        // path through getPhotoFile.
        return isTransition() || StorageUtils.fileExists(getPhotoFile());
    }

    public boolean isServiceFile() {
        return mServiceFile;
    }

    public boolean isTransition() {
        return mType == TYPE_TRANSITION;
    }

    public boolean isVideoFileExist() {
        return StorageUtils.fileExists(mFile);
    }

    public void removeVideoFrame(VideoFrame videoFrame) throws Exception {
        // Uses the field directly, so the collection must already be loaded or set. The frame
        // leaves the collection before its row is deleted.
        this.mVideoFrames.remove(videoFrame);
        videoFrame.delete();
    }

    public void rotate() {
        // Steps by -90 and wraps, so the angle goes 0, 270, 180, 90, 0 and stays within 0 to 270.
        mRotateAngle -= 90;
        if (mRotateAngle < 0) { // no sense to use 360
            mRotateAngle += 360;
        }
    }

    public void setCodec(String codec) {
        mCodec = codec;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setFile(String file) {
        mFile = file;
    }

    public void setFlipped(boolean flipped) {
        isFlipped = flipped;
    }

    public void setFramesBefore(int framesBefore) {
        mFramesBefore = framesBefore;
    }

    public void setFromCameraFlag(boolean fromCamera, boolean isSquare) {
        if (fromCamera) {
            if (isSquare) {
                mCodec = PHOTO_FROM_CAMERA_SQUARE;
            } else {
                mCodec = PHOTO_FROM_CAMERA_NORMAL;
            }
        } else {
            // The empty string makes isFromCamera false, the same as a null codec.
            mCodec = "";
        }
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public void setOffset(float offsetX, float offsetY) {
        mOffsetX = offsetX;
        mOffsetY = offsetY;
    }

    public void setOffsetX(float offsetX) {
        mOffsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        mOffsetY = offsetY;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public void setOriginalFile(String originalFile) {
        this.originalFile = originalFile;
    }

    public void setProject(VideoProject project) {
        mProject = project;
    }

    public void setRotateAngle(int rotateAngle) {
        mRotateAngle = rotateAngle;
    }

    public void setScaleFactorX(float scaleFactorX) {
        mScaleFactorX = scaleFactorX;
    }

    public void setScaleFactorY(float scaleFactorY) {
        mScaleFactorY = scaleFactorY;
    }

    public void setSecondsBefore(int secondsBefore) {
        mSecondsBefore = secondsBefore;
    }

    public void setServiceFile(boolean serviceFile) {
        mServiceFile = serviceFile;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setVideoFrames(Collection<VideoFrame> videoFrames) {
        mVideoFrames = videoFrames;
    }

    public void setVideoHeight(int videoHeight) {
        mVideoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        mVideoWidth = videoWidth;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    public void setZoomFactor(float zoomFactor) {
        mZoomFactor = zoomFactor;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "Video Clip: codec=%s,id=%d,resolution %sx%s,file=%s,order=%d,rotate=%d,scaleX=%s,scaleY=%s,vol=%d,zoom=%s,offset=%sx%s",
                mCodec, mId, mVideoWidth, mVideoHeight, mFile, mOrder, mRotateAngle, mScaleFactorX, mScaleFactorY, mVolume, mZoomFactor, mOffsetX, mOffsetY);
    }

    public void updateVideoSize() {
        int[] size = MediaFileUtils.getVideoSize(mFile);
        // Index 0 is the width and index 1 the height. A null result keeps the old size.
        if (size != null) {
            setVideoWidth(size[0]);
            setVideoHeight(size[1]);
        }
    }

    public int delete(boolean deleteFiles) throws SQLException {
        Logger.info("deleting file ");

        // If another clip in the project (with a different id) points at the same mFile, the file
        // is shared. deleteFiles then becomes false, and both the clip's files and its frames'
        // files are kept.
        if(mProject != null && deleteFiles) {
            // don't delete the video file if the clip was copied
            for (VideoClip clip : mProject.getClipList()) {
                if(clip.getId() == mId) {
                    continue;
                }

                if(clip.getFile() != null && clip.getFile().equals(mFile)) {
                    deleteFiles = false;
                    break;
                }
            }
        }

        Logger.debug("delete frames %s", deleteFiles);
        for (VideoFrame videoFrame : getVideoFrames()) {
            videoFrame.delete(deleteFiles);
        }
        // The video file is removed only for service files. Other video files stay on storage.
        if(mServiceFile) {
            if (deleteFiles) {
                // delete file
                if (isVideoFileExist()) {
                    Logger.debug("delete file from storage: %s", mFile);
                    new File(mFile).delete();
                }
            }
        }
        // Photos taken with the camera are removed along with the clip. The path is resolved
        // through getPhotoFile.
        if (isPhoto() && isFromCamera()) {
            if (deleteFiles) {
                // delete photo also
                if (isPhotoFileExist()) {
                    new File(getPhotoFile()).delete();
                }
            }
        }

        // Evicts any cached bitmap stored under mFile so that a deleted file is not shown again.
        if(deleteFiles && mFile != null) {
            BitmapCache.getInstance().remove(mFile);
        }

        // Deletes the row last, after the frame rows and files.
        return super.delete();
    }

    public String generateThumbnailFromVideoFile() throws IllegalStateException {
        return createClipThumbnail(true);
    }
}
