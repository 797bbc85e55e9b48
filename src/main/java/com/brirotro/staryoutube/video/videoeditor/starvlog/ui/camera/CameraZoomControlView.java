package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

/**
 * A horizontal slider. A ring-shaped toggle moves along a track between the insets, and its
 * position maps to zoomLevel from 0 to 1.
 */
public class CameraZoomControlView extends View {

    public interface ZoomLevelChangedListener {
        void onZoomLevelChanged(float level);
    }
    
    private final int trackStrokeWidth = 14;

    int trackInset = 0, toggleRadius = 0;
    
    private int toggleInnerRadius = 0;

    private Paint clearPaint;
    
    private Paint trackPaint;
    
    private Paint togglePaint;

    boolean isDragging;
    
    float zoomLevel = 0;

    public CameraZoomControlView(Context context) {
        super(context);
        init(context);
    }

    public float getCurrentZoomLevel() {
        return zoomLevel;
    }

    final float getToggleCenterPosition() {
        // Example: with width 200 and inset 30 the track is 140px long, so zoomLevel 0.5 puts the
        // centre at 30 + 70 = 100.
        return trackInset + (getWidth() - trackInset * 2) * zoomLevel;
    }

    @Override
    public void onDraw(Canvas canvas) {
        final float toggleCenterPosition = getToggleCenterPosition();
        canvas.drawLine(trackInset, getHeight() / 2, getWidth() - trackInset, getHeight() / 2, trackPaint);
        canvas.drawCircle(toggleCenterPosition, getHeight() / 2, toggleRadius, togglePaint);
        // The CLEAR mode punches the inner circle out of the filled toggle, which leaves a ring.
        canvas.drawCircle(toggleCenterPosition, getHeight() / 2, toggleInnerRadius, clearPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int h = bottom - top;
        // Sizes are derived only when the view has a real size. Zero width or height keeps the
        // previous values.
        if (right - left > 0 && h > 0) {
            // Example: height 100 gives radius (int)(50 * .78) = 39 and inner radius (int)(39 *
            // .85) = 33. The inset equals the radius, so the toggle stays inside the view at both
            // ends.
            toggleRadius = (int) ((h / 2) * .78);
            toggleInnerRadius = (int) (toggleRadius * .85);
            trackInset = toggleRadius;
            invalidate();
        }
    }

    /**
     * The value is not clamped and zoomListener is not notified, so updates from outside do not
     * echo back.
     */
    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
        invalidate();
    }

    public void setZoomLevelChangedListener(ZoomLevelChangedListener zoomLevelChangedListener) {
        this.zoomListener = zoomLevelChangedListener;
    }

    private void init(Context context) {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(getResources().getColor(R.color.gray_semi_transparent));
        trackPaint.setStrokeWidth(trackStrokeWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(getResources().getColor(R.color.black));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        togglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        togglePaint.setColor(getResources().getColor(R.color.camera_primary));

        setOnTouchListener(new CameraZoomTouchListener(this));
    }

    public CameraZoomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraZoomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    ZoomLevelChangedListener zoomListener;
}
