/*
 * Frame-by-frame decoder contract: read loads encoded data and returns a status, advance and
 * getNextFrame step through frames, and accessors report size, frame count, loop count and block
 * sizes.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.nio.ByteBuffer;

public interface GifDecoder {
    Bitmap getNextFrame();

    int getFrameCount();

    void advance();

    void setConfig(Bitmap.Config config);

    void resetFrame();

    int read(InputStream inputStream, int contentLength);

    void clear();

    int getCurrentFrame();

    int getBlockSize(int index);

    ByteBuffer getData();

    int getStatus();

    int getHeight();

    int getWidth();

    int getLoopCount();

    /**
     * Buffer source for the decoder, with release methods that let bitmaps and byte and int arrays
     * be handed back and reused across frames.
     */
    public interface BitmapProvider {
        Bitmap obtainBitmap(int width, int height, Bitmap.Config config);

        void releaseBitmap(Bitmap bitmap);

        byte[] obtainByteArray(int size);

        void releaseByteArray(byte[] bytes);

        int[] obtainIntArray(int size);

        void releaseIntArray(int[] array);
    }
}
