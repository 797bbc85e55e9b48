package unnamed;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The listener stays null until setListener() is called.
 */
public class FrameCallbackHolder {
    private boolean enabled = true;
    private boolean flag = true;

    private FrameListener listener;

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public void setFlag(boolean flg) {
        flag = flg;
    }

    public void setListener(FrameListener frameListener) {
        listener = frameListener;
    }

    /**
     * Returns the value from setEnabled(); the value passed to setFlag() is not read here.
     */
    public boolean isFlag() {
        return enabled;
    }

    public FrameListener getListener() {
        return listener;
    }

    /**
     * What the transcoder reports each drawn frame and each clip's rotation to; null while no
     * listener is set.
     */
    public FrameCallback getFrameCallback() {
        return listener == null ? null : new FrameCallback(listener);
    }

    /**
     * Hands the listener each frame as a bitmap read back from GL, and each clip's rotation.
     */
    public static class FrameCallback {
        private final FrameListener listener;

        FrameCallback(FrameListener listener) {
            this.listener = listener;
        }

        public void setRotation(int rotation) {
            listener.onIndex(rotation);
        }

        /**
         * Reads the frame just drawn from the current GL surface, so it runs on the thread that
         * drew it. GL's rows run bottom-up, so the bitmap is upside down.
         */
        public void onFrame(SurfaceTexture texture) {
            int[] viewport = new int[4];
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
            int width = viewport[2];
            int height = viewport[3];
            if (width <= 0 || height <= 0) {
                return;
            }
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            pixels.rewind();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(pixels);
            listener.onBitmap(bitmap);
        }
    }

    public interface FrameListener {
        void onBitmap(Bitmap bitmap);

        void onIndex(int videoIndex);
    }
}
