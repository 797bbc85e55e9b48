package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Frames kept on disk, in a folder of the project's cache, so that a whole GIF's frames need not
 * stay in memory: the encoder's frames for the boomerang's way back, and the frames of the settings
 * screen's reverse preview.
 */
public class FrameBuffer {

    private final File dir;
    private int count;
    private int rotation;
    private volatile boolean cancelled;

    public FrameBuffer(int projectId, String dirName) {
        dir = new File(StorageUtils.getCacheDir(projectId), dirName);
        StorageUtils.deleteDirContents(dir.getPath());
        dir.mkdirs();
    }

    public synchronized void add(Bitmap bitmap) {
        if (cancelled || bitmap == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(fileOf(count))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            count++;
        } catch (IOException e) {
            Logger.logError(e);
        }
    }

    /**
     * The frame in the order it was added; null when it is not there.
     */
    public synchronized Bitmap get(int index) {
        if (index < 0 || index >= count) {
            return null;
        }
        return BitmapFactory.decodeFile(fileOf(index).getPath());
    }

    public synchronized int size() {
        return count;
    }

    public int getFrameCount() {
        return size();
    }

    /**
     * The frame at the given place in time, as the settings screen's sequence player asks for it.
     */
    public Bitmap getFrame(int index) {
        return get(index);
    }

    /**
     * The rotation of the clip whose frames arrive next, as the export reports it.
     */
    public void setProgress(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Adds a frame read back from the export's GL surface: it comes upside down and turned by its
     * clip's rotation, and is put upright first.
     */
    public void setThumbnail(Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postRotate(180 - rotation);
        m.postScale(-1f, 1f);
        add(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
    }

    /**
     * Stops taking frames and deletes the ones taken.
     */
    public void cancel() {
        cancelled = true;
        release();
    }

    public synchronized void release() {
        StorageUtils.deleteDirContents(dir.getPath());
        dir.delete();
        count = 0;
    }

    private File fileOf(int index) {
        return new File(dir, index + ".png");
    }
}
