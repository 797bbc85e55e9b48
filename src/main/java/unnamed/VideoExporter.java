/*
 * Builds and starts an ExportTask with fixed settings plus the caller's size, frame delay, blend,
 * theme and range. The relays are given this object rather than the listener, so once the listener
 * is cleared they have no one to reach. After cancel, export returns null without starting
 * anything.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

/**
 * Wraps one ExportTask and relays its events to an ExportListener. A cancel detaches the
 * listener.
 */
public class VideoExporter {

    public interface ExportListener {
        void onProgress(int progress);
        void onThumbnail(Bitmap lastThumbnail);
        void onFileReady(String path);
        void onStageChanged(int stage);
        void onCancel();
    }

    /**
     * Package visible for ProgressRelay, which reads it at each event.
     */
    ExportListener listener;
    private ExportTask exporter;
    private Context context;

    public VideoExporter(Context context, ExportListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public ExportTask export(VideoProject project, int width, int height, int frameDelay, BlendMode blendMode, float blendIntensity, VideoTheme theme, int startTime, int endTime) {
        // Without a listener, as after cancel, nothing is started and null is returned.
        if(listener == null) {
            return null;
        }

        exporter = new ExportTask(context, project, 0, SocialMediaStorage.getInstance().getSettings(), project.getOrientation());

        final FrameCallbackHolder frameCallback = new FrameCallbackHolder();
        frameCallback.setFlag(false);
        frameCallback.setEnabled(false);
        frameCallback.setListener(new ExportFrameRelay(this));

        exporter.setVideoTheme(theme);
        exporter.setCallback(new ExportEventRelay(this));
        exporter.setBlendMode(blendMode);
        exporter.setFilterStrength(blendIntensity);
        exporter.setVideoTheme(theme);
        exporter.setExportMode(2);
        exporter.setAutoSave(false);

        exporter.setGifQuality(frameDelay);
        exporter.setWidth(width);
        exporter.setHeight(height);

        // normal callback
        exporter.setProgressListener(new ProgressRelay(this));
        // frame callback
        exporter.setFrameCallback(frameCallback);

        // Zero or negative start and end times leave the task's own range in place.
        if(startTime > 0) {
            exporter.setStartFrame(startTime);
        }

        if(endTime > 0) {
            exporter.setEndFrame(endTime);
        }

        exporter.start();
        return exporter;
    }

    public void cancel() {
        if(exporter != null) {
            exporter.cancel();
        }
        // A second cancel finds the listener null, so onCancel fires at most once per listener,
        // while the task's cancel is called again.
        if(listener != null) {
            listener.onCancel();
        }
        listener = null;
    }

}
