package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The frames of a GIF file, each shown for its own delay, decoded one after the other by Glide's
 * GIF decoder. Its size is the GIF's until the encoder sets the output size.
 */
public class GifFrameSource extends ImageFrameSource {

    private final StandardGifDecoder decoder;
    private final int frameCount;
    /**
     * Start of each frame in milliseconds; the last entry is the whole duration.
     */
    private final int[] frameStarts;
    private int currentIndex = -1;
    private Bitmap current;

    public GifFrameSource(String path) throws IOException {
        decoder = new StandardGifDecoder(new PlainBitmapProvider());
        int status = decoder.read(readFile(path));
        if (status != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new IOException("cannot decode the GIF " + path + ", status " + status);
        }
        frameCount = decoder.getFrameCount();
        frameStarts = new int[frameCount + 1];
        for (int i = 0; i < frameCount; i++) {
            frameStarts[i + 1] = frameStarts[i] + decoder.getDelay(i);
        }
        width = decoder.getWidth();
        height = decoder.getHeight();
        duration = frameStarts[frameCount];
        // The rate the encoder is told: frames over the whole duration, at least 1 a second.
        frameRate = duration > 0 ? Math.max(1, Math.round(frameCount * 1000f / duration)) : frameRate;
    }

    @Override
    public int getFrameCount() {
        return frameCount;
    }

    @Override
    public long getFrameTime(int i) {
        return frameStarts[Math.min(i, frameCount)] * 1000000L;
    }

    /**
     * Frames are decoded in order, so asking for a later frame decodes the ones between.
     */
    @Override
    public Bitmap getFrame(int i) {
        while (currentIndex < i && currentIndex < frameCount - 1) {
            decoder.advance();
            current = decoder.getNextFrame();
            currentIndex++;
        }
        return current;
    }

    @Override
    public void release() {
        decoder.clear();
        current = null;
    }

    private static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * New bitmaps and arrays for every request; released ones are left to the garbage collector,
     * since a decoded frame stays in use after the decoder moves on.
     */
    private static class PlainBitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
