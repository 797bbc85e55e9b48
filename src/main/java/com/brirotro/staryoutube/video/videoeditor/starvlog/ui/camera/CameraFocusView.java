package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.MediaUtils;

/**
 * Draws a focus square centred on the last focus point. The square animates down from
 * FOCUS_MAX_SIZE to FOCUS_MIN_SIZE.
 */
public class CameraFocusView extends View {
    
    private static final int FOCUS_MIN_SIZE = MediaUtils.dpToPx(24.0F);
    
    static final int FOCUS_MAX_SIZE = MediaUtils.dpToPx(34.0F);

    int touchSlop;
    
    public CameraFocusView(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the animator from updating a view that is no longer in a
        // window.
        if (sizeAnimator != null && sizeAnimator.isRunning()) {
            sizeAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isDrawing) {
            // currentSize is half the side length. At 34dp the square is 68dp across.
            canvas.drawRect(focusX - currentSize, focusY - currentSize,
                    focusX + currentSize, focusY + currentSize,
                    strokePaint);
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Any listener set from outside is wrapped in a FocusTouchListener, which also receives
        // this view.
        super.setOnTouchListener(new FocusTouchListener(this, l));
    }

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(0x0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(getResources().getColor(R.color.camera_primary));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(MediaUtils.dpToPx(1.0F));
        // the focus square shrinks from the max to the min size, then holds
        sizeAnimator = ValueAnimator.ofFloat(FOCUS_MAX_SIZE, FOCUS_MIN_SIZE, FOCUS_MIN_SIZE);
        // There are three evenly spaced keyframes across 500 ms, so the square shrinks for about
        // 250 ms and holds at the minimum for the rest.
        sizeAnimator.setDuration(500);
        sizeAnimator.addUpdateListener(new FocusAnimatorUpdateListener(this));
        sizeAnimator.addListener(new FocusAnimatorListener(this));
    }

    private float focusX, focusY;
    
    private Paint strokePaint;
    
    private ValueAnimator sizeAnimator;

    float focusStartSize, focusEndSize, currentSize;

    boolean isDrawing;


    /**
     * A running animation is restarted, and the new point replaces the old one.
     */
    final void startFocus(float x, float y) {
        if (sizeAnimator.isRunning())
            sizeAnimator.cancel();
        isDrawing = true;
        focusX = x;
        focusY = y;
        sizeAnimator.start();
    }
}
