package unnamed;

import android.graphics.SurfaceTexture;

/**
 * Hands a SurfaceTexture's new frame from the thread that renders it to the one that draws it:
 * the texture's listener sets the latch, await takes it.
 */
public class FrameLatch implements SurfaceTexture.OnFrameAvailableListener {

    private static final long TIMEOUT_MS = 2500;

    private boolean frameAvailable;

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture texture) {
        frameAvailable = true;
        notifyAll();
    }

    /**
     * Waits for the next frame; throws when none comes within 2.5 s.
     */
    public synchronized void await() {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (!frameAvailable) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                throw new RuntimeException("no decoded frame arrived");
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
        }
        frameAvailable = false;
    }
}
