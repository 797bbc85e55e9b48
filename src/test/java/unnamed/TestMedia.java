/*
 * Builds media files for import tests. A video is a 16-byte file of zeros whose mime type, size
 * and duration are registered under its path with Robolectric's shadow metadata retriever, so code
 * that reads it through MediaMetadataRetriever sees an mp4 without any real video data. A photo is
 * a real JPEG that ImageIO writes at the given size.
 */
package unnamed;

import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Media files for import tests: videos that the metadata retriever knows, real JPEG photos, and a
 * device whose camcorder records 720p.
 */
public final class TestMedia {

    private TestMedia() {
    }

    public static void useCamcorder720p() {
        RecordingTranscoder.useCamcorder720p();
    }

    /**
     * An mp4 file of the size and length (milliseconds).
     */
    public static File video(File dir, String name, int width, int height, int durationMs) throws IOException {
        // The content is only a placeholder, so the file exists on disk. Its metadata comes solely
        // from the shadow registry below.
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        // The registry is keyed by this exact path string, so the code under test must open the
        // same path to get the values.
        addVideoMetadata(file.getPath(), width, height, durationMs);
        return file;
    }

    public static File photo(File dir, String name, int width, int height) throws IOException {
        File file = new File(dir, name);
        // A new TYPE_INT_RGB image is all black; only its width and height matter.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /**
     * Values are registered as strings, as the retriever returns them, and the duration is in
     * milliseconds.
     */
    static void addVideoMetadata(String path, int width, int height, int durationMs) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
    }
}
