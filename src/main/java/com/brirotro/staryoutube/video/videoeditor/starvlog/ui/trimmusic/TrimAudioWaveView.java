/*
 * Custom view that draws a waveform with two trim handles and a pointer, and turns touches into
 * moves of a handle, the cut line or the pointer. Touches and drawing do nothing until configure
 * supplies a waveform. On each touch-down the view picks a drag kind, applies it on every move and
 * reports changes through the listener. pushHandle, canScrollBy and canPushHandle act on whichever
 * handle moved last, which selectedLeft records. Every write to left or right goes through clamp,
 * so left never passes right.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimmusic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A track's waveform drawn across the view's width, with a left and a right handle (the kept part
 * lies between them) and a playback pointer. Positions are fractions of the track, 0 to 1.
 * FROM_START moves only the left handle (the start cut line), FROM_END only the right one (the end
 * cut line), CENTER both. A selectable handle follows the finger that grabs it; a drag elsewhere
 * moves the cut line by the drag's length (FROM_START / FROM_END) or the pointer (CENTER).
 */
public class TrimAudioWaveView extends View {

    public enum TrimMode {
        FROM_START, FROM_END, CENTER
    }

    public interface TrimAudioListener {
        void onLeftHandleChanged(float percent);

        void onRightHandleChanged(float percent);

        /** The cut line was dragged from elsewhere in the view. */
        void onScrollMoved(float percent);

        void onTouchDown(float percent);

        void onPointerMoved(float percent);

        /** A touch on a handle or the cut line ended; left tells which handle it moved. */
        void onHandleSelectionChanged(boolean left);
    }

    private static final float SAMPLE_STEP_DP = 3f;
    /**
     * A touch within this many dp of a handle grabs it. At density 2 that is 48 px on either side.
     */
    private static final float HANDLE_TOUCH_DP = 24f;

    /**
     * The drag kind chosen on ACTION_DOWN, kept until ACTION_UP or ACTION_CANCEL.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_RIGHT = 2;
    private static final int DRAG_SCROLL = 3;
    private static final int DRAG_POINTER = 4;

    private final Paint keptPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    /**
     * One peak per sample, expected between 0 and 1, so a sample of 1 spans the full height.
     */
    private float[] waveform;
    private TrimMode mode = TrimMode.CENTER;
    private float left;
    private float right = 1f;
    private float pointer;
    private boolean leftSelectable = true;
    private boolean rightSelectable = true;
    private boolean pointerVisible;
    private boolean selectedLeft = true;
    private TrimAudioListener listener;

    private int drag = DRAG_NONE;
    /**
     * X of the previous touch event, so a scroll drag moves by the finger's travel since that
     * event.
     */
    private float lastX;

    public TrimAudioWaveView(Context context) {
        this(context, null);
    }

    public TrimAudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        keptPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        keptPaint.setStrokeWidth(2 * density);
        cutPaint.setColor(Color.rgb(0xBD, 0xBD, 0xBD));
        cutPaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.rgb(0xFF, 0x98, 0x00));
        handlePaint.setStrokeWidth(3 * density);
        pointerPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        pointerPaint.setStrokeWidth(2 * density);
    }

    /**
     * Right is clamped first so left can be clamped against it: a start of 0.8 and an end of 0.5
     * give 0.5 for both. FROM_END selects the right handle. No redraw is requested.
     */
    public void configure(float[] waveform, TrimMode mode, float startPercent, float endPercent) {
        this.waveform = waveform;
        this.mode = mode;
        this.right = clamp(endPercent, 0f, 1f);
        this.left = clamp(startPercent, 0f, right);
        this.pointer = left;
        this.selectedLeft = mode != TrimMode.FROM_END;
    }

    public boolean hasHandles() {
        return waveform != null;
    }

    public void setListener(TrimAudioListener listener) {
        this.listener = listener;
    }

    public void setLeftHandleSelectable(boolean selectable) {
        leftSelectable = selectable;
    }

    public void setRightHandleSelectable(boolean selectable) {
        rightSelectable = selectable;
    }

    public float getLeftHandlePosInPercents() {
        return left;
    }

    public float getRightHandlePosInPercents() {
        return right;
    }

    public float getLeftHandlePosX() {
        return left * getWidth();
    }

    public void setLeftHandlePosX(float x) {
        // Ignored while the width is 0, before the first layout.
        if (getWidth() > 0) {
            left = clamp(x / getWidth(), 0f, right);
        }
    }

    public float getRightHandlePosX() {
        return right * getWidth();
    }

    public void setRightHandlePosX(float x) {
        if (getWidth() > 0) {
            right = clamp(x / getWidth(), left, 1f);
        }
    }

    public float getCutLinePositionOnTrackInPercents() {
        return mode == TrimMode.FROM_END ? right : left;
    }

    public void seekToFraction(double fraction) {
        // Unlike seekToFractionChecked, this neither keeps the pointer between the handles nor
        // redraws; setProgress adds the redraw.
        pointer = clamp((float) fraction, 0f, 1f);
    }

    /** Like seekToFraction, but keeps the pointer between the handles. */
    public void seekToFractionChecked(double fraction) {
        pointer = clamp((float) fraction, left, right);
        invalidate();
    }

    public void setProgress(float fraction) {
        seekToFraction(fraction);
        invalidate();
    }

    public void setPointerVisible(boolean visible) {
        pointerVisible = visible;
    }

    /** True while a finger drags the pointer. */
    public boolean isPointerEnabled() {
        return drag == DRAG_POINTER;
    }

    /** How many waveform samples the view draws across its width. */
    public int getSampleCountPerWidth() {
        // At 1080 px and density 3 each sample takes 9 px, giving 120. The result is at least 1.
        return Math.max(1, (int) (getWidth() / (SAMPLE_STEP_DP * density)));
    }

    /** Whether the handle last moved can go back by step. */
    public boolean canScrollBy(float step) {
        // For the right handle the limit is the left handle: with left 0.2, right 0.3 and step 0.2
        // the result is false.
        return selectedLeft ? left - step >= 0f : right - step >= left;
    }

    /** Whether the handle last moved can go forward by step. */
    public boolean canPushHandle(float step) {
        return selectedLeft ? left + step <= right : right + step <= 1f;
    }

    /** Moves the handle last moved by delta, back when negative. */
    public void pushHandle(float delta) {
        // Goes through moveLeft or moveRight, so the value is clamped and the listener is told,
        // just as during a drag.
        if (selectedLeft) {
            moveLeft(left + delta);
        } else {
            moveRight(right + delta);
        }
        invalidate();
    }

    private void moveLeft(float percent) {
        left = clamp(percent, 0f, right);
        selectedLeft = true;
        if (listener != null) {
            listener.onLeftHandleChanged(left);
        }
    }

    private void moveRight(float percent) {
        right = clamp(percent, left, 1f);
        selectedLeft = false;
        if (listener != null) {
            listener.onRightHandleChanged(right);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth();
        // Returning false lets the touch reach views behind this one.
        if (!hasHandles() || width == 0) {
            return false;
        }
        float x = event.getX();
        float percent = clamp(x / width, 0f, 1f);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchDown(percent);
                }
                // The target stays fixed for the whole gesture; passing near the other handle
                // later does not switch it.
                drag = touchTarget(x);
                if (drag == DRAG_POINTER) {
                    movePointer(percent);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == DRAG_LEFT) {
                    moveLeft(percent);
                } else if (drag == DRAG_RIGHT) {
                    moveRight(percent);
                } else if (drag == DRAG_SCROLL) {
                    // A relative move: on a 1000 px view, a 50 px drag moves the cut line by 0.05
                    // wherever the finger started.
                    scrollCutLine((x - lastX) / width);
                } else if (drag == DRAG_POINTER) {
                    movePointer(percent);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int ended = drag;
                drag = DRAG_NONE;
                // Pointer drags and touches that grabbed nothing report no handle change.
                if (ended != DRAG_POINTER && ended != DRAG_NONE && listener != null) {
                    listener.onHandleSelectionChanged(selectedLeft);
                }
                break;
            default:
                break;
        }
        // Updated on every event, including down, so the first move is measured from the
        // touch-down point.
        lastX = x;
        invalidate();
        // Consuming the down event is what makes the view receive the moves and the up that
        // follow.
        return true;
    }

    private int touchTarget(float x) {
        float reach = HANDLE_TOUCH_DP * density;
        float toLeft = Math.abs(x - getLeftHandlePosX());
        float toRight = Math.abs(x - getRightHandlePosX());
        // Handles the mode excludes, or the setters disabled, cannot be grabbed. The nearer handle
        // wins, and the left one wins a tie.
        boolean onLeft = mode != TrimMode.FROM_END && leftSelectable && toLeft <= reach;
        boolean onRight = mode != TrimMode.FROM_START && rightSelectable && toRight <= reach;
        if (onLeft && (!onRight || toLeft <= toRight)) {
            return DRAG_LEFT;
        }
        if (onRight) {
            return DRAG_RIGHT;
        }
        return mode == TrimMode.CENTER ? DRAG_POINTER : DRAG_SCROLL;
    }

    private void scrollCutLine(float delta) {
        if (mode == TrimMode.FROM_END) {
            right = clamp(right + delta, left, 1f);
            selectedLeft = false;
        } else {
            left = clamp(left + delta, 0f, right);
            selectedLeft = true;
        }
        if (listener != null) {
            listener.onScrollMoved(getCutLinePositionOnTrackInPercents());
        }
    }

    private void movePointer(float percent) {
        // Not kept between the handles; the caller's value is already within 0 to 1.
        pointer = percent;
        if (listener != null) {
            listener.onPointerMoved(percent);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (waveform == null || waveform.length == 0 || width == 0) {
            return;
        }
        float middle = height / 2f;
        for (int i = 0; i < waveform.length; i++) {
            // Samples are spread evenly, so with 4 samples on 400 px they fall at 0, 100, 200 and
            // 300, and none sits at the right edge.
            float fraction = (float) i / waveform.length;
            float x = fraction * width;
            float half = waveform[i] * middle;
            Paint paint = fraction >= left && fraction <= right ? keptPaint : cutPaint;
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
        // Both handles are drawn in every mode, including a handle the mode does not let the user
        // grab.
        canvas.drawLine(getLeftHandlePosX(), 0, getLeftHandlePosX(), height, handlePaint);
        canvas.drawLine(getRightHandlePosX(), 0, getRightHandlePosX(), height, handlePaint);
        if (pointerVisible) {
            float x = pointer * width;
            canvas.drawLine(x, 0, x, height, pointerPaint);
        }
    }

    /**
     * When min is above max the result is min; the handle clamps keep that case from arising.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
