package unnamed;

import android.view.Surface;

/**
 * The GL side of an encoder's input surface: frames drawn while it is current reach the encoder
 * at each swap, stamped with the time set before it.
 */
public class FrameWriter {

    private Surface surface;
    private EglCore eglCore;
    private EglCore.EglSurface eglSurface;

    public FrameWriter(Surface surface) {
        if (surface == null) {
            throw new NullPointerException("surface");
        }
        this.surface = surface;
        eglCore = new EglCore(null, false, true);
        eglSurface = eglCore.createSurface(surface);
    }

    public void makeCurrent() {
        eglSurface.makeCurrent();
    }

    /**
     * Frees the context from this thread, so that the thread that decodes can make it current.
     */
    public void releaseCurrent() {
        eglCore.makeNothingCurrent();
    }

    public boolean swapBuffers() {
        return eglSurface.swap();
    }

    public void setPresentationTime(long nsecs) {
        eglSurface.setPresentationTime(nsecs);
    }

    /**
     * Destroys the EGL surface and context and releases the encoder's surface.
     */
    public void release() {
        if (eglSurface != null) {
            eglSurface.release();
            eglSurface = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
