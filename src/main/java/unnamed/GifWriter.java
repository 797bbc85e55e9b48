package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;

import java.io.OutputStream;

/**
 * Writes an animated GIF89a through Glide's AnimatedGifEncoder: the first frame sets the picture's
 * size, and each frame gets the delay set last. The GIF loops forever, as the boomerang and the
 * settings screen's preview do.
 */
public class GifWriter {

    private final AnimatedGifEncoder encoder = new AnimatedGifEncoder();

    public GifWriter() {
        encoder.setRepeat(0);
    }

    /**
     * The delay of the frames added before any setDelay, in milliseconds.
     */
    public void setDefaultDelay(int ms) {
        encoder.setDelay(ms);
    }

    /**
     * The delay of the frames added from now on, in milliseconds.
     */
    public void setDelay(int ms) {
        encoder.setDelay(ms);
    }

    public boolean start(OutputStream out) {
        return encoder.start(out);
    }

    /**
     * Returns false when the frame could not be written.
     */
    public boolean addFrame(Bitmap bitmap) {
        return encoder.addFrame(bitmap);
    }

    /**
     * Ends the GIF; the stream stays open for its owner to close.
     */
    public boolean finish() {
        return encoder.finish();
    }
}
