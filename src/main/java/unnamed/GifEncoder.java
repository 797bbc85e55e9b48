/*
 * Encodes bitmaps into a GIF file: start opens a file at a path from StorageUtils and starts a
 * GifWriter, writeFrame fits each bitmap to the quality preset size and hands it to the writer,
 * and finish closes writer and stream and reports the path through the callback. In boomerang mode
 * each scaled frame is also kept in a FrameBuffer so replayBuffered can write them again
 * backwards. Calls must run start, then frames, then finish or discard.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.GifExportSettingsActivity.GifSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class GifEncoder {

    public enum Quality { LOW, MEDIUM, GOOD }

    public interface ProgressListener {
        void onProgress(int percent);
    }

    /**
     * Width and height pairs per preset index: 0 gives 192x108, 1 and 2 both give 640x360.
     */
    private static final int[] PRESET_SIZES = new int[] {
            192, 108, 640, 360, 640, 360,
    };

    private String path;
    private OutputStream output;
    private GifWriter writer;
    private GifSettings settings;

    /**
     * Created only when settings.boomerang is set; replayBuffered reads from it.
     */
    private FrameBuffer frameBuffer = null;

    private Point frameSize = null;
    private int rotation = 0;
    private Point targetSize;

    private ExportEvents.ExportCallback callback;

    /**
     * bufferfoot and the "gif_frames_tmp" name go straight to the FrameBuffer.
     */
    public GifEncoder(GifSettings settings, Quality quality, int bufferfoot) {
        this.settings = settings;
        if (settings.boomerang) {
            this.frameBuffer = new FrameBuffer(bufferfoot, "gif_frames_tmp");
        }

        applyQuality(quality);
    }

    private void applyQuality(Quality quality) {
        this.targetSize = sizeForQuality(quality);
    }

    public void addFrame(Bitmap bitmap) {
        writeFrame(bitmap, false);
    }

    public void writeFrame(Bitmap bitmap, boolean playback) {
        Bitmap b = null;
        if (bitmap == null) {
            return;
        } else {
            // Delay is playbackMode divided by speed, truncated; for example 100 and 1.5 give 66.
            writer.setDelay((int) ((float) settings.playbackMode / settings.speed));
            // Playback frames come from the buffer already scaled, so they are written unchanged.
            if (playback) {
                writer.addFrame(bitmap);
                b = null;
            } else {
                b = scaleAndRotate(bitmap, targetSize.x, targetSize.y);
                writer.addFrame(b);
            }
            if (frameSize == null) {
                frameSize = new Point(b.getWidth(), b.getHeight());
            }

            // Only freshly scaled frames are buffered, so replayed frames are never added a second
            // time.
            if (frameBuffer != null && !playback) {
                frameBuffer.add(b);
            }
        }
    }

    // Writes the buffered frames again in reverse order, skipping the first one.
    public void replayBuffered(ProgressListener progressListener) {
        int totalFrames = frameBuffer.size();
        // Counts down from the last index to 1; with 10 frames, progress runs 10%, 20% up to 90%
        // and never reports 100.
        for (int i = totalFrames - 1; i > 0; i--) {
            Bitmap bitmap = frameBuffer.get(i);
            if (bitmap == null) {
                break;
            }
            writeFrame(bitmap, true);
            if (progressListener != null) {
                int progressPercent = ((totalFrames - i) * 100) / totalFrames;
                progressListener.onProgress(progressPercent);
            }
        }
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    // Fits the bitmap into the target box keeping its aspect ratio, then rotates and mirrors it.
    private Bitmap scaleAndRotate(Bitmap bitmap, int width, int height) {
        if (height > 0 && width > 0) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            float ratio = (float) w / h;
            int newWidth;
            int newHeight;
            // Example: a 1080x1920 bitmap into 640x360 has ratio 0.5625 below 1.78, so it becomes
            // 202x360 with scale about 0.187.
            if ((float) width / height > ratio) {
                newWidth = (int) (height * ratio);
                newHeight = height;
            } else {
                newWidth = width;
                newHeight = (int) (width / ratio);
            }
            float scale = Math.min((float) newWidth / w, (float) newHeight / h);
            // With rotation 0 this rotates 180 degrees, and the negative x scale then mirrors it,
            // giving a vertical flip.
            int rotationAngle = 180 - rotation;
            Matrix m = new Matrix();
            m.postRotate(rotationAngle);
            m.postScale(scale * -1f, scale * 1f);

            return Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
        }
        // A non-positive box, such as the -1x-1 from a null quality, leaves the bitmap unscaled.
        return bitmap;
    }

    public void start() {
        path = StorageUtils.getTimedPath(2, ".gif");
        // The gallery folder exists only once something was saved there.
        new File(path).getParentFile().mkdirs();
        writer = new GifWriter();
        // This default is replaced below by the delay derived from the settings.
        writer.setDefaultDelay(500);

        try {
            output = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            int delay = (int) ((float) settings.playbackMode / settings.speed);
            writer.setDelay(delay);
            writer.start(output);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the frame buffer first, so replayBuffered cannot run after this.
     */
    public void finish() {
        if (frameBuffer != null) {
            frameBuffer.release();
        }

        try {
            writer.finish();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (callback != null) {
            callback.onResult(9, path);
        }
    }

    public void discard() {
        // Finishing first closes the stream before the file is deleted; the callback still
        // receives the path.
        finish();
        new File(path).delete();
    }

    /**
     * Index choice reads the pair at 2*choice; a value outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Point sizeForPreset(int choice) {
        return new Point(
                PRESET_SIZES[choice * 2],
                PRESET_SIZES[choice * 2 + 1]);
    }

    public static Point sizeForQuality(Quality quality) {
        if (quality == Quality.LOW) {
            return sizeForPreset(0);
        } else if (quality == Quality.MEDIUM) {
            return sizeForPreset(1);
        } else if (quality == Quality.GOOD) {
            return sizeForPreset(2);
        }
        return new Point(-1, -1);
    }

    public String getPath() {
        return path;
    }
}
