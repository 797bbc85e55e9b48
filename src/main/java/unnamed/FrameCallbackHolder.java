package unnamed;

import android.graphics.Bitmap;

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

    public interface FrameListener {
        void onBitmap(Bitmap bitmap);

        void onIndex(int videoIndex);
    }
}
