package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A filter that renders the scene itself and may run further passes over it. Changes made from
 * the UI thread are queued with runOnDraw and applied on the GL thread before the next frame.
 * The output size follows the viewport the frame is drawn into: when it changes, setParams is
 * called with the new size.
 */
public abstract class BaseRenderer extends VideoFilter {

    private static final float[] QUAD = {
            -1, -1, 0, 0, 0,
            1, -1, 0, 1, 0,
            -1, 1, 0, 0, 1,
            1, 1, 0, 1, 1
    };

    private final Queue<Runnable> drawQueue = new ArrayDeque<>();

    /**
     * The full-screen quad the passes draw their buffers with, in VideoFilter's 5-float layout.
     */
    protected final FloatBuffer drawParams;

    protected BaseRenderer(TextureType textureType) {
        super(textureType);
        drawParams = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        drawParams.put(QUAD).position(0);
    }

    protected void runOnDraw(Runnable task) {
        synchronized (drawQueue) {
            drawQueue.add(task);
        }
    }

    private void runPendingOnDraw() {
        while (true) {
            Runnable task;
            synchronized (drawQueue) {
                task = drawQueue.poll();
            }
            if (task == null) {
                return;
            }
            task.run();
        }
    }

    /**
     * The output's width and height in pixels, as last given to setParams.
     */
    int getOutputWidth() {
        return paramA;
    }

    int getOutputHeight() {
        return paramB;
    }

    @Override
    public void drawFrame(SurfaceTexture surfaceTexture) {
        drawFrameWithAlpha(surfaceTexture, 0f, 0f, 1f);
    }

    @Override
    public void drawFrameWithAlpha(SurfaceTexture surfaceTexture, float x, float y, float alpha) {
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        if (viewport[2] > 0 && viewport[3] > 0 && (viewport[2] != paramA || viewport[3] != paramB)) {
            setParams(viewport[2], viewport[3], 0);
        }
        runPendingOnDraw();
        draw(surfaceTexture, x, y, alpha);
    }

    /**
     * Draws the scene through this filter's own program, at the offset and alpha given.
     */
    public void draw(SurfaceTexture surfaceTexture, float xrel, float yrel, float yScale) {
        super.drawFrameWithAlpha(surfaceTexture, xrel, yrel, yScale);
    }

    /**
     * Frees the passes' programs and buffers; runs when the filter is released.
     */
    public void destroy() {
    }

    @Override
    public void onRelease() {
        destroy();
    }
}
