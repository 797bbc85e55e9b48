/*
 * Creates, copies and deletes video projects in the database and turns files into clips attached
 * to one project. Photos and GIFs are first encoded into video files sized from the device layout
 * class and the project orientation. Every file then passes through createClip, which checks
 * existence, format, duration and the project cap, persists the clip, sets the thumbnail, and
 * recomputes frames, order and totals. The first clip added to an empty project fixes the
 * project's orientation. Gallery imports are handed to an ImportClipsTask together with a progress
 * message.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import com.brirotro.staryoutube.video.videoeditor.starvlog.AppPreferences;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClipManager;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.ProjectException;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.SurfaceIllegalStateException;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.VideoShortDurationException;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.exception.VideoMaxDurationException;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.exception.VideoSupportException;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import unnamed.MediaFileUtils;
import unnamed.BitmapFrameSource;
import unnamed.BitmapUtils;
import unnamed.DatabaseInitializer;
import unnamed.GifFrameSource;
import unnamed.ImageVideoEncoder;
import unnamed.ImportItem;
import unnamed.LayoutHelper;
import unnamed.Logger;
import unnamed.SizeClass;
import unnamed.StorageUtils;
import unnamed.ClipUtils;

public class VideoProjectEditor {

    /**
     * Callbacks for a media import: one when it starts, one with the resulting clips and a
     * withError flag, and one for an exception.
     */
    public interface ImportListener {

        void onStart();
        void onImported(List<VideoClip> clips, boolean withError);
        void onError(Exception e);

    }

    Context context;

    /**
     * Project that every clip created here is attached to. Its photo duration, orientation, total
     * duration and thumbnail are updated as clips are added.
     */
    VideoProject project;
    DatabaseInitializer projectHelper;
    /**
     * Receives errors from addClipSafely. importMediaWithListener replaces it with an adapter that
     * wraps the previous listener.
     */
    ImportListener listener;
    private DatabaseHelper databaseHelper;

    public VideoProjectEditor(Context context, VideoProject project) {
        this.context = context;
        this.project = project;
        this.databaseHelper = DatabaseHelper.getInstance(context);
        this.projectHelper = new DatabaseInitializer(this.project);
    }

    /**
     * Deletes the project row and resets its id to 0. A null project is ignored. An SQL failure is
     * only logged and leaves the id unchanged.
     */
    public static void deleteProject(VideoProject project) {
        if (project == null) {
            return;
        }

        try {
            project.delete();
            project.setId(0);
        } catch (SQLException e) {
            Logger.error(e);
        }
    }

    /**
     * Encodes the photo into a video lasting the project's current photo duration, then registers
     * it as a type 0 clip whose original file is the photo.
     */
    private VideoClip createPhotoClip(String filename, int order, boolean fitScreen) throws
            SurfaceIllegalStateException, IOException, VideoSupportException, VideoShortDurationException, VideoMaxDurationException, SQLException, ProjectException {
        String path = createPhotoVideo(filename, project.getPhotoDuration(), fitScreen);
        return createClip(path, filename, 0, order);
    }

    /**
     * The row is created first so its generated id can go into the default title; the defaults are
     * then written with update. Any failure is logged, and the possibly partly saved project is
     * still returned.
     */
    public static VideoProject createProject(Context context) {
        VideoProject project = new VideoProject();
        project.setDate(new Timestamp(System.currentTimeMillis()));
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
            project.setDao(databaseHelper.videoProjectDao().getDao());
            project.create();
            project.setTitle(context.getString(R.string.project_default_title, project.getId()));
            project.setAuthor(context.getString(R.string.default_author));
            project.setPlace(context.getString(R.string.default_place));
            project.setDate(new Date());
            project.setBackgroundColor(Color.BLACK);
            project.update();
        } catch (Exception e) {
            Logger.error(e);
        }
        return project;
    }

    /**
     * Progress text is built as prefix, count, suffix: for 5 items the initial text ends in
     * "(0/5)". The prefix and suffix are also passed separately along with the start order.
     */
    private void importGalleryItems(final List<ImportItem> items, final int start) {
        final String message = context.getString(R.string.gallery_importing)+ " ("; 
        final String message2 = "/" + items.size() + ")";
	final String msg = message+ "0"+message2;
        ImportClipsTask importTask = new ImportClipsTask(this, context, msg, items, start, message, message2); 
        importTask.execute();
    }

    private void importMedia(List<ImportItem> path, int order) {
           importGalleryItems(path, order);
    }

    /**
     * Stores the path on the project and writes the project to the database immediately.
     */
    private void updateThumbnailPath(String path) throws SQLException {
        project.setThumbnailPath(path);
        project.update();
    }

    /**
     * Loads the bitmap and, when fitScreen is set, transforms it before encoding. The fps argument
     * is passed through as the encoder duration, not used as a frame rate.
     */
    private String createPhotoVideo(String filename, int fps, boolean fitScreen) throws IOException, SurfaceIllegalStateException, IllegalStateException {
        final Bitmap bitmap = BitmapUtils.loadBitmap(filename, true);
        Bitmap result = bitmap;
        if (fitScreen)
            result = BitmapUtils.transformBitmap(bitmap);
        return renderBitmapToVideo(result, fps);
    }

    /**
     * Package-level variant that never applies the fit transform.
     */
    String createPhotoVideo(String filename, int fps) throws IOException, SurfaceIllegalStateException, IllegalStateException {
        return createPhotoVideo(filename, fps, false);
    }

    /**
     * Builds a new project with the copy constructor and writes it with update. On SQL failure it
     * logs the error and returns null, so callers must check the result.
     */
    public static VideoProject copyProject(VideoProject oldProject) {
        try {
            VideoProject newProject = new VideoProject(oldProject);
            newProject.update();
            return newProject;
        } catch (SQLException e) {
            Logger.error(e);
            return null;
        }
    }

    public void setListener(ImportListener listener) {
        this.listener = listener;
    }

    /**
     * Wraps whatever listener is current, so repeated calls nest one adapter inside another, and
     * the field stays wrapped after the import.
     */
    public void importMediaWithListener(List<ImportItem> path, int order) {
        ImportListener oldListener = listener;
        listener = new AddClipsCallbackAdapter(this, oldListener);
        importMedia(path, order);
    }

    /**
     * Adds an existing video as a type 1 clip whose original file is itself. Only a too-short
     * duration is rethrown; every other failure is logged and returns null.
     */
    public VideoClip addClip(String filename, int order) throws VideoShortDurationException {
        VideoClip clip = null;
        try {
            clip = createClip(filename, filename, 1, order);
        } catch (VideoShortDurationException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
        }
        return clip;
    }

    /**
     * Photo variant that never throws: any failure goes to the listener's onError when a listener
     * is set, and null is returned.
     */
    public VideoClip addClipSafely(String filename, int order, boolean fitScreen) {
        VideoClip clip = null;
        try {
            clip = createPhotoClip(filename, order, fitScreen);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
        return clip;
    }

    /**
     * Re-encodes a photo clip by taking the frame at time 0 of its current video file and
     * rendering that frame again with the new duration. Non-photo clips raise a RuntimeException,
     * and clips without a photo file are left unchanged. Encoding or database failures are logged.
     */
    public void changePhotoClipDuration(VideoClip clip, int fps) {
        if (clip.getType() != VideoClip.TYPE_PHOTO_CLIP) {
            throw new RuntimeException("changePhotoClipDuration: clip type is not PHOTO!");
        }
        if (clip.getPhotoFile() != null) {
            Bitmap frame;
            try {
                frame = MediaFileUtils.getFrameAt(clip.getFile(), 0L);
                replaceClipFile(clip, renderBitmapToVideo(frame, fps), fps);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    final VideoClip createClip(String filename, String photo, int type, int order) throws VideoSupportException,
            VideoShortDurationException, VideoMaxDurationException, ProjectException, SQLException {
        // A null or missing file raises ProjectException before any MIME check is done.
        if (filename == null || !new File(filename).exists()) {
            throw new ProjectException(BriroTroApp.getInstance().getString(R.string.msg_one_of_video_not_found));
        }

        String mimeType = MediaUtils.getMimeType(filename, photo);

        // Only type 1, as used by addClip, must have a supported MIME type; photo clips (type 0)
        // skip this check.
        if (type == 1 && !MediaUtils.isSupportedMimeType(mimeType)) {
            throw new VideoSupportException("Do not support this format: " + mimeType);
        }

        // A GIF is encoded into a video and the MIME type is recomputed from the new file. If
        // encoding throws, the error is printed and filename still names the GIF. Either way the
        // clip becomes type 1.
        if (mimeType.equals("image/gif")) {
            try {
                filename = renderImageToVideo(photo);
                mimeType = MediaUtils.getMimeType(filename, photo);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SurfaceIllegalStateException e) {
                e.printStackTrace();
            }
            type = 1;
        }


        // get clip parameters
        int[] wh = MediaFileUtils.getVideoSize(filename);
        int videoDuration = (int) MediaFileUtils.findDuration(filename);
        int duration = videoDuration;
        // Anything below 50 duration units is rejected before a clip object is built.
        if (duration < 50) {
            throw new VideoShortDurationException();
        }

        Logger.debug("Filepicker path: " + filename + " New order: " + order);

        // create video clip
        VideoClip clip = new VideoClip();
        clip.setProject(project);
        clip.setFile(filename);
        clip.setOriginalFile(photo);
        clip.setCodec(mimeType);
        clip.setOrder(order);
        clip.setVideoWidth(wh[0]);
        clip.setVideoHeight(wh[1]);
        clip.setDuration(duration);
        clip.setType(type);

        // photo clips use a generated service file
        if (type == 0) {
            clip.setServiceFile(true);
            // The measured length becomes the project's photo duration, which createPhotoClip then
            // uses for the next photo.
            project.setPhotoDuration(videoDuration);
        }

        // The orientation changes only while the project has no clips, so the first clip decides
        // it.
        updateOrientation(project, wh[0], wh[1]);

        // The cap is 360 * 10000 = 3,600,000 units. For example, a project at 3,590,000 rejects a
        // 20,000 clip. This check runs after updateOrientation, so a rejected first clip may
        // already have set the orientation.
        if (duration + project.getDuration() > 360 * 10000) {
            throw new VideoMaxDurationException();
        }

        // store to database
        clip.setDao(databaseHelper.videoClipDao());
        // setupThumbnail runs before project.refresh, so an empty clip list there is taken to mean
        // this is the first clip.
        clip.create();
        setupThumbnail(clip);
        project.refresh();

        // generate clip frames
        VideoClipManager.generateVideoFrames(clip);

        // update clips
        VideoClipManager.updateClipsOrderAfterClip(project.getClipList(), clip);
        // Totals and frames are recounted only after later clips' order has been shifted. The clip
        // itself is reloaded last.
        project.recountVideoDurationAndFrames();

        clip.refresh();

        return clip;
    }

    /**
     * An empty project always takes the new clip's thumbnail and records the first-project flag in
     * preferences. Otherwise a thumbnail is generated only when the project has none.
     */
    private void setupThumbnail(VideoClip clip) throws SQLException, IllegalStateException {
        if (project.getClipList().size() <= 0) {
            updateThumbnailPath(clip.generateThumbnail());
            AppPreferences prefs = BriroTroApp.from(context).getPreferences();
            if (!prefs.isFirstProjectCreated()) {
                prefs.setFirstProjectCreated(true);
            }
        } else if (project.getThumbnailPath() == null) {
            updateThumbnailPath(clip.generateThumbnail());
        }
    }

    /**
     * The given duration is checked against the 50 minimum and the 3,600,000 cap, then replaced by
     * the length measured from the new file. Failures while measuring or saving are logged and
     * return null.
     */
    private VideoClip replaceClipFile(VideoClip clip, String filename, int duration) throws VideoShortDurationException, VideoMaxDurationException {
        if (duration < 50) {
            throw new VideoShortDurationException();
        }

        if (project.getDuration() + duration > 360 * 10000) {
            throw new VideoMaxDurationException();
        }

        clip.setFile(filename);
        clip.setDuration(duration);

        try {
            duration = (int) MediaFileUtils.findDuration(filename);
            clip.setDuration(duration);
            clip.update();

            // update frames
            VideoClipManager.generateVideoFrames(clip);
            project.recountVideoDurationAndFrames();

            return clip;
        } catch (Exception e) {
            Logger.error(e);
        }

        return null;
    }

    /**
     * Deletes the clip and shifts later positions down, recomputes the thumbnail, then saves and
     * reloads the project. SQL errors propagate to the caller.
     */
    public static void removeClip(VideoProject prj, VideoClip clip) throws SQLException {
        prj.deleteClipByIdAndDecrementClipsPos(clip.getId());
        prj.updateThumbnail();
        prj.update();
        prj.refresh();
    }

    /**
     * Only changes an empty project. For example, 1920x1080 gives LANDSCAPE, 1080x1920 gives
     * PORTRAIT and 1080x1080 gives SQUARE. Save errors are logged.
     */
    private static void updateOrientation(VideoProject project, int width, int height) {
        if (project.getClipList().size() == 0) {
            if (width > height) {
                project.setOrientation(LayoutHelper.AspectRatio.LANDSCAPE);
            } else if (width < height) {
                project.setOrientation(LayoutHelper.AspectRatio.PORTRAIT);
            } else if (width == height) {
                project.setOrientation(LayoutHelper.AspectRatio.SQUARE);
            }
            try {
                project.update();
            } catch (SQLException e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Encodes one bitmap into a still video at the size computed from the layout size class, the
     * project orientation and the overscan setting. The project's background colour array is
     * passed as the transform, and the written path is returned.
     */
    private String renderBitmapToVideo(Bitmap bmp, int duration) throws IOException,
            SurfaceIllegalStateException, IllegalStateException {
        long t1 = System.currentTimeMillis();

        // Orientation is set from the bitmap before the resolution is computed, so in an empty
        // project the first photo fixes both.
        VideoProjectEditor.updateOrientation(project, bmp.getWidth(), bmp.getHeight());

        LayoutHelper helper = LayoutHelper.getInstance();
        SizeClass sizeClass = helper.getSizeClass();
        Point resolution = ClipUtils.computeOutputSize(sizeClass.getWidth(), sizeClass.getHeight(), project.getOrientation(), helper.allowsOverscan());
        ImageVideoEncoder generator = new ImageVideoEncoder(new BitmapFrameSource(bmp));
        generator.setTransform(project.getBackgroundColorArray());
        generator.setDuration(duration);
        generator.setWidth(resolution.x);
        generator.setHeight(resolution.y);
        generator.setOrientation(project.getOrientation());
        generator.setOutputPath(StorageUtils.getVideoPath(project.getId(), ""));
        generator.encode();

        long t2 = System.currentTimeMillis();
        Logger.debug("creating photo video " + generator.getOutputPath()
                + "; duration " + generator.getDuration()
                + "; orientation " + generator.getOrientation()
                + "; resolution " + generator.getWidth() + "" + generator.getHeight()
                + "; took time " + (t2 - t1));


        return generator.getOutputPath();
    }

    /**
     * Same encoding path for GIFs, with orientation taken from the frame source's size and no
     * duration set here.
     */
    private String renderImageToVideo(String photo) throws IOException,
            SurfaceIllegalStateException, IllegalStateException {
        GifFrameSource provider = new GifFrameSource(photo);
        ImageVideoEncoder generator = new ImageVideoEncoder(provider);
        VideoProjectEditor.updateOrientation(project, provider.getWidth(), provider.getHeight());
        LayoutHelper helper = LayoutHelper.getInstance();
        SizeClass sizeClass = helper.getSizeClass();
        Point resolution = ClipUtils.computeOutputSize(sizeClass.getWidth(), sizeClass.getHeight(), project.getOrientation(), helper.allowsOverscan());
        generator.setTransform(project.getBackgroundColorArray());
        generator.setWidth(resolution.x);
        generator.setHeight(resolution.y);
        generator.setOrientation(project.getOrientation());
        generator.setOutputPath(StorageUtils.getVideoPath(project.getId(), ""));
        generator.encode();
        return generator.getOutputPath();
    }

}
