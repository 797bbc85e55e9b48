/*
 * Frame layout that sees each touch event before its children and tells a listener whether the
 * gesture has become a horizontal drag. Horizontal movement is summed from the down position until
 * it passes a 5 dp slop, and the sum is frozen from then on. When a listener is set, it receives
 * every event and the layout consumes it, so children get none. Without a listener, events are
 * dispatched as usual.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import unnamed.MediaUtils;

public class TouchableFrameLayout extends FrameLayout {

    public interface TouchEventListener {
        void onTouch(MotionEvent event, boolean isDraging, float x);
    }

    private TouchEventListener touchListener;
    private int touchSlop;
    private float lastX;
    private float totalDx;
    private boolean dragging;

    public TouchableFrameLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        touchSlop = MediaUtils.dpToPx(5);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int code = event.getAction();
        switch (code) {
            case MotionEvent.ACTION_DOWN:
                // A down event starts a new gesture: the sum and drag flag are reset and the start
                // x is recorded.
                totalDx = 0;
                dragging = false;
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                if (!dragging) {
                    // Movement is summed only before the drag starts. For example, moves from
                    // x=100 to 103 and then to 107 give totals of 3 and 7, and 7 passes a 5 px
                    // slop.
                    totalDx += (currentX - lastX);
                }
                lastX = currentX;
                if (!dragging && Math.abs(totalDx) > touchSlop) {
                    dragging = true;

                }
            break;
        }
        if (touchListener != null) {
            // Until dragging starts, lastX - totalDx equals the x where the gesture began; after
            // that it is the current x minus the frozen sum.
            touchListener.onTouch(event, dragging, lastX - totalDx);
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setTouchableFrameLayoutListener(TouchEventListener listener) {
        this.touchListener = listener;
    }

    public TouchableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
