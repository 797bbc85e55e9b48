/*
 * Drives an OpenGL ES render thread that draws one texture onto a window surface. create starts
 * the thread and blocks until run signals it is alive, and attachSurface records the surface and
 * blocks until the thread has built EGL in initEgl. Each setTextureAndMatrices call queues one
 * draw, and release blocks until the thread has torn EGL down. Every hand-off goes through the
 * single lock object with wait and notifyAll, and the render thread copies shared fields under the
 * lock before drawing outside it.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

public final class RenderHandler implements Runnable {
    private final Object lock = new Object();
    private EGLContext preserveContext;
    private boolean preserveBuffer;
    private Object surface;
    private EglCore eglCore;
    private EglCore.EglSurface eglSurface;
    private TextureDrawer drawer;
    private int textureId = -1;
    /**
     * The projection matrix sits in elements 0-15 and the model-view matrix in 16-31; both are
     * reset to identity when a surface is attached.
     */
    private float[] matrices = new float[32];
    private boolean setupPending;
    private boolean released;

    private int pendingDraws;

    public static RenderHandler create(String name) {
        final RenderHandler handler = new RenderHandler();
        // The lock is taken before the thread starts, so run's notifyAll cannot fire before this
        // wait begins.
        synchronized (handler.lock) {
            new Thread(handler, !TextUtils.isEmpty(name) ? name : "RenderHandler").start();
            try {
                handler.lock.wait();
            } catch (final InterruptedException e) {
                Log.e("RenderHandler", e.toString());
            }
        }
        return handler;
    }

    private void initEgl() {
        releaseEgl();

        eglCore = new EglCore(preserveContext, false, preserveBuffer);
        eglSurface = eglCore.createSurface(surface);
        eglSurface.makeCurrent();
        drawer = new TextureDrawer();
        // Once it is wrapped in the EGL surface, the raw surface reference is cleared.
        surface = null;

        // Wakes the caller blocked in attachSurface, which resumes once run leaves its
        // synchronized block.
        lock.notifyAll();
    }

    private void releaseEgl() {

        if (eglSurface != null) {
            eglSurface.release();
            eglSurface = null;
        }

        if (drawer != null) {
            drawer.release();
            drawer = null;
        }

        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    @Override
    public final void run() {
        synchronized (lock) {
            released = false;
            setupPending = false;
            pendingDraws = 0;
            lock.notifyAll();
        }
        int localTextureId = -1;
        final float[] localMatrices = new float[32];
        for (boolean localRequestDraw; ; ) {
            synchronized (lock) {
                if (released) break;
                if (setupPending) {
                    setupPending = false;
                    initEgl();
                }

                // Each pass consumes one queued draw but uses whatever texture and matrices are
                // current at that moment, so three calls queued before the thread wakes render the
                // latest values three times.
                localRequestDraw = pendingDraws > 0;
                if (localRequestDraw) {
                    pendingDraws--;
                    localTextureId = textureId;
                    System.arraycopy(matrices, 0, localMatrices, 0, 32);
                }
            }

            if (localRequestDraw) {
                // Draws requested before a surface is attached, or with a negative texture id, are
                // dropped but still count against pendingDraws.
                if ((eglCore != null) && (localTextureId >= 0)) {
                    eglSurface.makeCurrent();
                    GLES20.glClearColor(1.0f, 1.0f, 0.0f, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                    // setMatrix gets the array with offset 16, the model-view half, while draw
                    // receives the whole array.
                    drawer.setMatrix(localMatrices, 16);

                    drawer.draw(localTextureId, localMatrices);

                    eglSurface.swap();
                }
                continue;
            }

            synchronized (lock) {
                try {
                    // The conditions are checked again under the lock, so a request made since the
                    // first block is not slept through. An interrupt ends the loop and falls
                    // through to cleanup.
                    if (!released && !setupPending && (pendingDraws == 0)) lock.wait();
                } catch (final InterruptedException e) {
                    break;
                }
            }
        }

        synchronized (lock) {
            released = true;

            // EGL objects are destroyed on the render thread, and then the caller waiting in
            // release is woken.
            releaseEgl();
            lock.notifyAll();
        }
    }

    public final void attachSurface(final EGLContext sharedContext, final int textureId, final Object surface, final boolean isRecordable) {
        // Only Surface, SurfaceTexture and SurfaceHolder are accepted; anything else throws before
        // any state changes.
        if (!(surface instanceof Surface) && !(surface instanceof SurfaceTexture) && !(surface instanceof SurfaceHolder))
            throw new RuntimeException("unsupported window type:" + surface);
        synchronized (lock) {
            if (released) return;
            this.preserveContext = sharedContext;
            this.textureId = textureId;
            this.surface = surface;
            this.preserveBuffer = isRecordable;
            setupPending = true;

            Matrix.setIdentityM(matrices, 0);
            Matrix.setIdentityM(matrices, 16);

            lock.notifyAll();
            try {
                lock.wait();
            } catch (final InterruptedException e) {
                Log.e("RenderHandler", e.toString());
            }
        }
    }

    public final void setMatrices(final float[] projMatrix, final float[] mvMatrix) {
        setTextureAndMatrices(textureId, projMatrix, mvMatrix);
    }

    public final void setTextureAndMatrices(final int textureId, final float[] projMatrix, final float[] mvMatrix) {
        synchronized (lock) {
            if (released) return;
            this.textureId = textureId;
            // A projection or model-view array that is null or shorter than 16 floats is replaced
            // by identity.
            if ((projMatrix != null) && (projMatrix.length >= 16)) {
                System.arraycopy(projMatrix, 0, matrices, 0, 16);
            } else {
                Matrix.setIdentityM(matrices, 0);
            }
            if ((mvMatrix != null) && (mvMatrix.length >= 16)) {
                System.arraycopy(mvMatrix, 0, matrices, 16, 16);
            } else {
                Matrix.setIdentityM(matrices, 16);
            }

            pendingDraws++;

            lock.notifyAll();
        }
    }

    public final void release() {
        synchronized (lock) {
            // A second call returns at once, while the first blocks until the render thread
            // finishes cleanup and notifies.
            if (released) return;
            released = true;
            lock.notifyAll();
            try {
                lock.wait();
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
