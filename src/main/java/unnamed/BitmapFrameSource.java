package unnamed;

import android.graphics.Bitmap;

/**
 * One picture shown for the whole duration: every frame draws the same bitmap. Its own size is
 * the picture's until the encoder sets the output size.
 */
public class BitmapFrameSource extends FrameSource {

    private Bitmap bitmap;

    public BitmapFrameSource(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    @Override
    public Bitmap getFrame(int i) {
        return bitmap;
    }

    @Override
    public void release() {
        bitmap = null;
    }
}
