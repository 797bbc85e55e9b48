package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.io.File;

/**
 * Renders a whole project, or the part of it between a start and an end time, to one video file
 * through BaseVideoTranscoder, with the chosen filter, theme and size, in the background. Progress and
 * the result reach the callbacks on the main thread. Without a size of its own it takes the
 * settings' size class; the project's orientation decides the rest (portrait is encoded on its
 * side with a rotation hint, square takes the shorter side).
 */
public class ExportTask implements ExportEvents {

    private final Context context;
    private final VideoProject project;
    private final int shareMethod;
    private final LayoutHelper settings;
    private final LayoutHelper.AspectRatio orientation;

    private BlendMode blendMode = BlendMode.NORMAL;
    private float filterStrength = 1f;
    private VideoTheme videoTheme = VideoTheme.NONE;
    private ExportCallback callback;
    private ProgressListener progressListener;
    private FrameCallbackHolder frameCallback;
    private int exportMode;
    private boolean autoSave;
    /**
     * The delay between the frames handed to a frame listener, in milliseconds (a GIF's frame
     * delay); 0 leaves every frame.
     */
    private int gifQuality;
    private int width;
    private int height;
    /**
     * The part of the project exported, in milliseconds; an end of 0 is the project's end.
     */
    private long startFrame;
    private long endFrame;
    private int chunkIndex;

    private volatile boolean cancelled;
    private volatile BaseVideoTranscoder transcoder;
    private Worker worker;

    public ExportTask(Context context, VideoProject project, int shareMethod, LayoutHelper settings,
                      LayoutHelper.AspectRatio orientation) {
        this.context = context.getApplicationContext();
        this.project = project;
        this.shareMethod = shareMethod;
        this.settings = settings;
        this.orientation = orientation;
    }

    public void setBlendMode(BlendMode blendMode) {
        this.blendMode = blendMode != null ? blendMode : BlendMode.NORMAL;
    }

    public void setFilterStrength(float filterStrength) {
        this.filterStrength = filterStrength;
    }

    public void setVideoTheme(VideoTheme videoTheme) {
        this.videoTheme = videoTheme != null ? videoTheme : VideoTheme.NONE;
    }

    public void setCallback(ExportCallback callback) {
        this.callback = callback;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setFrameCallback(FrameCallbackHolder frameCallback) {
        this.frameCallback = frameCallback;
    }

    /**
     * The transcoder's filter type.
     */
    public void setExportMode(int exportMode) {
        this.exportMode = exportMode;
    }

    /**
     * Also adds the finished file to the gallery.
     */
    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    public void setGifQuality(int gifQuality) {
        this.gifQuality = gifQuality;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setStartFrame(long startFrame) {
        this.startFrame = startFrame;
    }

    public void setEndFrame(long endFrame) {
        this.endFrame = endFrame;
    }

    public void setChunkIndex(int chunkIndex) {
        this.chunkIndex = chunkIndex;
    }

    /**
     * The number of chunks exported before this one.
     */
    public int getChunkIndex() {
        return chunkIndex;
    }

    /**
     * Where the file goes: the share method's folder, named by time, with the chunk's number for
     * a chunk of a cut export.
     */
    String createOutputPath() {
        String suffix = (endFrame > 0 ? "_" + (chunkIndex + 1) : "") + ".mp4";
        return StorageUtils.getTimedPath(shareMethod, suffix);
    }

    /**
     * Hands this export's settings to the transcoder: the project's orientation, the size (its
     * own, else the settings' size class), the time range, the filter and theme, sound, and the
     * frame callback with its frame rate.
     */
    void configure(BaseVideoTranscoder transcoder, String outputPath) {
        transcoder.setOutputPath(outputPath);
        transcoder.setOrientation(orientation);
        int outputWidth = width;
        int outputHeight = height;
        if (outputWidth <= 0 || outputHeight <= 0) {
            SizeClass sizeClass = settings.getSizeClass();
            outputWidth = sizeClass.getWidth();
            outputHeight = sizeClass.getHeight();
        }
        // The long side is the width: a portrait project is encoded on its side.
        transcoder.setWidth(Math.max(outputWidth, outputHeight));
        transcoder.setHeight(Math.min(outputWidth, outputHeight));
        transcoder.setTimeRange(startFrame, endFrame);
        transcoder.setScaleMode(blendMode);
        transcoder.setFilterIntensity(filterStrength);
        transcoder.setTransition(videoTheme);
        transcoder.setFilterType(exportMode);
        transcoder.setSpeedEnabled(true);
        transcoder.setIncludeSound(true);
        transcoder.setWatermarkEnabled(!ShareTracker.isWatermarkRemoved(context));
        if (frameCallback != null) {
            transcoder.setProgressTracker(frameCallback);
            if (frameCallback.getListener() != null && gifQuality > 0) {
                transcoder.setFrameRate(Math.max(1, 1000 / gifQuality));
            }
        }
    }

    /**
     * Starts the export in the background; an export runs once.
     */
    public void start() {
        if (worker != null) {
            return;
        }
        worker = new Worker();
        worker.execute();
    }

    /**
     * Stops the transcoder; the callback then gets onCancel.
     */
    public void cancel() {
        cancelled = true;
        BaseVideoTranscoder running = transcoder;
        if (running != null) {
            running.setCancelled(true);
        }
        if (worker != null) {
            worker.cancel(false);
        }
    }

    /**
     * Runs the transcoder over the project; returns the file, or null when it failed or was
     * cancelled (the partial file is deleted).
     */
    String export(BaseVideoTranscoder transcoder, String outputPath) {
        File parent = new File(outputPath).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        configure(transcoder, outputPath);
        this.transcoder = transcoder;
        try {
            transcoder.transcode(project);
        } catch (Exception e) {
            Logger.logError(e);
            StorageUtils.deleteFile(outputPath);
            return null;
        } finally {
            this.transcoder = null;
        }
        if (cancelled || !new File(outputPath).exists()) {
            StorageUtils.deleteFile(outputPath);
            return null;
        }
        return outputPath;
    }

    private class Worker extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            BaseVideoTranscoder transcoder = BaseVideoTranscoder.createTranscoder(context, project);
            transcoder.setProgressListener(progress -> publishProgress(progress));
            return export(transcoder, createOutputPath());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (progressListener != null && !cancelled) {
                progressListener.onProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(String path) {
            finish(path);
        }

        @Override
        protected void onCancelled(String path) {
            finish(null);
        }

        private void finish(String path) {
            if (callback == null) {
                return;
            }
            if (cancelled) {
                callback.onCancel();
            } else if (path == null) {
                callback.onStatus(shareMethod, true);
            } else {
                if (autoSave) {
                    MediaFileUtils.scanFile(context, path);
                }
                callback.onResult(shareMethod, path);
            }
        }
    }
}
