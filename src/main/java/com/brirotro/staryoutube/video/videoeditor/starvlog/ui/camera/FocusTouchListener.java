/*
 * Wraps another touch listener and always returns its result. On down it saves the touch position
 * in focusStartSize (x) and focusEndSize (y); on up it starts a focus at the release point when
 * the wrapped listener handled the event and the finger moved less than touchSlop on both axes.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {
    final CameraFocusView focusView;
    final View.OnTouchListener touchListener;

    FocusTouchListener(CameraFocusView focusView, View.OnTouchListener touchListener) {
        this.focusView = focusView;
        this.touchListener = touchListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean on = touchListener.onTouch(view, event);
        int act = event.getActionMasked();
        switch (act) {
            case MotionEvent.ACTION_DOWN:
                focusView.focusStartSize = event.getX();
                focusView.focusEndSize = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                float endX = event.getX();
                float endY = event.getY();
                // For example, down at (100, 200) and up at (104, 203) with a touchSlop of 8
                // starts focus at (104, 203); a move of 10 on either axis counts as a drag and
                // does nothing.
                if (on
                        && Math.abs(endX - focusView.focusStartSize) < focusView.touchSlop
                        && Math.abs(endY - focusView.focusEndSize) < focusView.touchSlop) {
                    focusView.startFocus(endX, endY);
                }
                break;
        }
        return on;
    }
}
