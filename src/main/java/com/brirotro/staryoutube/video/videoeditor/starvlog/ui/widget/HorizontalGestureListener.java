/*
 * Turns gestures on a HorizontalListView into scroll state and item callbacks. Down and fling
 * events go straight to the view. A scroll adds to nextX under the view's lock and asks for a
 * layout. A confirmed single tap finds the child under the finger and reports its adapter
 * position.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {
    final HorizontalListView view;

    HorizontalGestureListener(HorizontalListView view) {
        this.view = view;
    }

    /**
     * Both sides use screen coordinates, the raw event position against the child's on-screen box,
     * so the list's own offset doesn't matter.
     */
    private boolean isTouchOnView(MotionEvent event, View child) {
        Rect bounds = new Rect();
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        int left = location[0];
        int right = left + child.getWidth();
        int top = location[1];
        int bottom = top + child.getHeight();
        bounds.set(left, top, right, bottom);
        return bounds.contains((int) event.getRawX(), (int) event.getRawY());
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return view.onDown(event);
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
        return view.onFling(motionEvent, motionEvent1, distanceX, distanceY);
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
        synchronized (view) {
            // distanceX is the previous x minus the current x, so moving the finger left gives a
            // positive value and moves nextX forward.
            view.nextX += (int) distanceX;
        }

        view.requestLayout();

        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);

            if (isTouchOnView(event, child)) {
                if (view.onItemClickListener != null) {
                    // Child i maps to adapter position leftViewIndex + 1 + i; e.g. leftViewIndex 4
                    // and the second child (i = 1) give position 6.
                    view.onItemClickListener.onItemClick(view, child, view.leftViewIndex + 1 + i, view.adapter.getItemId(view.leftViewIndex + 1 + i));
                }
                if (view.onItemSelectedListener != null) {
                    view.onItemSelectedListener.onItemSelected(view, child, view.leftViewIndex + 1 + i, view.adapter.getItemId(view.leftViewIndex + 1 + i));
                }
                // Only the first child hit is reported.
                break;
            }
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }
}
