package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A canvas the size of the video whose picture is laid over the frame by GL. Drawing goes between
 * lockCanvas and unlockCanvas on any thread; draw uploads the last unlocked picture and draws it,
 * on the GL thread.
 */
public class FrameRenderer {
    private final Context context;
    private Bitmap bitmap;
    private Canvas canvas;
    private boolean initialized;
    private volatile boolean dirty;
    private int frameCount;
    private int textureId = -1;
    private VideoFilter filter;
    private BlendMode blendMode = BlendMode.NORMAL;
    private BlendMode filterBlendMode;
    private float centerX;
    private float centerY;
    private float rotation;
    private float offsetX;
    private float offsetY;
    private final FloatBuffer quad = ByteBuffer.allocateDirect(20 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public FrameRenderer(Context context) {
        this.context = context;
    }

    /**
     * The bitmap the canvas draws into; null before setSize and after release.
     */
    public synchronized Bitmap getSurface() {
        return bitmap;
    }

    public synchronized void setSize(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        initialized = true;
        dirty = true;
    }

    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    public synchronized boolean isReady() {
        return bitmap != null;
    }

    /**
     * Whether it was ever sized; stays true after release.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public synchronized boolean matches(int width, int height) {
        return bitmap != null && bitmap.getWidth() == width && bitmap.getHeight() == height;
    }

    public void setBlendMode(BlendMode blendMode) {
        this.blendMode = blendMode;
    }

    public BlendMode getBlendMode() {
        return blendMode;
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Clears the transform set by setTransform.
     */
    public void reset() {
        setTransform(0, 0, 0);
    }

    /**
     * Turns the picture by the angle, in degrees, and moves it by a part of the view (1 is the
     * full width or height).
     */
    public void setTransform(float rotation, float offsetX, float offsetY) {
        this.rotation = rotation;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Clears the canvas for a new picture.
     */
    public synchronized Canvas lockCanvas() {
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        return canvas;
    }

    public synchronized Canvas getCanvas() {
        return canvas;
    }

    /**
     * The picture is complete; the next draw shows it.
     */
    public synchronized void unlockCanvas() {
        dirty = true;
        frameCount++;
    }

    public synchronized void draw() {
        if (bitmap == null) {
            return;
        }
        if (filter != null && filterBlendMode != blendMode) {
            filter.release();
            filter = null;
        }
        if (filter == null) {
            filter = FilterFactory.create(blendMode, TextureType.SAMPLER_2D);
            filter.initProgram(context);
            filterBlendMode = blendMode;
        }
        if (dirty || textureId == -1) {
            textureId = GlUtil.loadTexture(bitmap, textureId, false);
            dirty = false;
        }
        fillQuad();
        FilterSettings settings = filter.getSettings();
        if (settings == null) {
            filter.setSettings(settings = new FilterSettings(textureId));
        }
        settings.setRotation(rotation);
        filter.drawBuffer(textureId, quad);
    }

    /**
     * The full-view quad, moved by the offsets; bitmap rows run top down, so v is flipped.
     */
    private void fillQuad() {
        float dx = offsetX * 2;
        float dy = -offsetY * 2;
        quad.position(0);
        quad.put(new float[]{
                -1 + dx, -1 + dy, 0, 0, 1,
                1 + dx, -1 + dy, 0, 1, 1,
                -1 + dx, 1 + dy, 0, 0, 0,
                1 + dx, 1 + dy, 0, 1, 0});
        quad.position(0);
    }

    /**
     * Drops the canvas; GL objects are freed when called on the GL thread.
     */
    public synchronized void release() {
        if (filter != null) {
            filter.release();
            filter = null;
        }
        if (textureId != -1) {
            GlUtil.deleteTexture(textureId);
            textureId = -1;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            canvas = null;
        }
    }
}
