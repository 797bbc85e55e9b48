package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A filter that leaves the picture as it is and draws over it on the overlay canvas, the one
 * SubtitleOverlay lays over the video (usesCanvas / drawCanvas). It is attached to a context
 * before drawing; the drawing is laid out again (onSizeChanged) whenever the canvas size
 * changes, and an animation moves on only in frames whose time differs from the last one
 * (shouldUpdate), so a paused picture stays still.
 */
public abstract class CanvasRenderer extends VideoFilter {

    private static final float REFERENCE_TEXT_SIZE = 100f;

    private Context context;
    private long lastTime = -1;

    protected int width;
    protected int height;
    protected boolean shouldUpdate;
    /**
     * Whether a clock shown by the drawing follows the time of drawing; else it keeps the time of
     * the layout.
     */
    protected boolean liveTime;
    protected final Paint outlinePaint = new Paint();

    protected CanvasRenderer() {
        super(TextureType.SAMPLER_2D);
    }

    public void onAttach(Context context) {
        this.context = context;
        onInit(context);
    }

    /**
     * Sets up what the drawing needs from the context, such as fonts.
     */
    public void onInit(Context context) {
    }

    public Context getContext() {
        return context;
    }

    public void onSizeChanged(int width, int height, int code) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean usesCanvas() {
        return true;
    }

    @Override
    public void drawCanvas(Canvas canvas, long msTime) {
        if (context == null || canvas == null) {
            return;
        }
        if (canvas.getWidth() != width || canvas.getHeight() != height) {
            onSizeChanged(canvas.getWidth(), canvas.getHeight(), 0);
        }
        shouldUpdate = msTime != lastTime;
        lastTime = msTime;
        drawFrame(canvas, msTime);
    }

    public void drawFrame(Canvas canvas, long msTime) {
        draw(canvas, msTime);
    }

    public void draw(Canvas canvas, long msTime) {
    }

    /**
     * The text size at which the text is maxWidth wide in the paint's typeface.
     */
    protected float fitTextSize(Paint paint, float maxWidth, String text) {
        Paint probe = new Paint(paint);
        probe.setTextSize(REFERENCE_TEXT_SIZE);
        float measured = probe.measureText(text);
        return measured > 0 ? REFERENCE_TEXT_SIZE * maxWidth / measured : REFERENCE_TEXT_SIZE;
    }
}
