package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image the user moves with one finger and zooms with two. At zoom 1 the image fits the view;
 * the zoom stays between the minimum and maximum set. Where the zoomed image is larger than the
 * view it cannot be moved past its edges; where it is smaller it stays centred. The scroll
 * position is the point of the image at the view's centre, as a share of its width and height.
 */
public class TouchImageView extends AppCompatImageView {

    public interface OnTouchImageViewListener {
        /**
         * The zoom or the scroll position changed.
         */
        void onImageChanged();
    }

    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private OnTouchImageViewListener listener;
    private float minZoom = 1f;
    private float maxZoom = 3f;
    private float zoom = 1f;
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        this.listener = listener;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public float getCurrentZoom() {
        return zoom;
    }

    public PointF getScrollPosition() {
        return new PointF(centerX, centerY);
    }

    /**
     * Back to the image fitted and centred.
     */
    public void resetZoom() {
        setZoom(1f, 0.5f, 0.5f);
    }

    /**
     * Zooms about the current scroll position.
     */
    public void setZoom(float scale) {
        setZoom(scale, centerX, centerY);
    }

    /**
     * Zooms to scale with the image point (focusX, focusY), as shares of its size, at the
     * view's centre.
     */
    public void setZoom(float scale, float focusX, float focusY) {
        zoom = Math.max(minZoom, Math.min(maxZoom, scale));
        centerX = focusX;
        centerY = focusY;
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    float scale = getDrawScale();
                    Drawable drawable = getDrawable();
                    if (scale > 0 && drawable != null) {
                        // The image moves with the finger, so the centred point moves against it.
                        centerX -= (event.getX() - lastX) / (drawable.getIntrinsicWidth() * scale);
                        centerY -= (event.getY() - lastY) / (drawable.getIntrinsicHeight() * scale);
                        applyMatrix();
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Pixels of the view per pixel of the image at the current zoom; 0 while either has no size.
     */
    private float getDrawScale() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() <= 0 || getHeight() <= 0) {
            return 0;
        }
        float fit = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        return fit * zoom;
    }

    private static float clampCenter(float center, float viewSize, float imageSize) {
        if (imageSize <= viewSize) {
            return 0.5f;
        }
        float half = viewSize / imageSize / 2f;
        return Math.max(half, Math.min(1f - half, center));
    }

    private void applyMatrix() {
        float scale = getDrawScale();
        Drawable drawable = getDrawable();
        if (scale > 0) {
            float imageWidth = drawable.getIntrinsicWidth() * scale;
            float imageHeight = drawable.getIntrinsicHeight() * scale;
            centerX = clampCenter(centerX, getWidth(), imageWidth);
            centerY = clampCenter(centerY, getHeight(), imageHeight);
            drawMatrix.setScale(scale, scale);
            drawMatrix.postTranslate(getWidth() / 2f - centerX * imageWidth, getHeight() / 2f - centerY * imageHeight);
            setImageMatrix(drawMatrix);
        }
        if (listener != null) {
            listener.onImageChanged();
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            setZoom(zoom * detector.getScaleFactor());
            return true;
        }
    }
}
