package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Fires the listener once on press, then repeatedly while held: the first repeat comes 600 ms
 * after DOWN, then one every 100 ms until UP, CANCEL or detach.
 */
public class ContinuousClickImageView extends AppCompatImageView {
    private Handler handler = new Handler();
    private OnContinuousClickListener listener;
    private Runnable clickRunnable;

    public interface OnContinuousClickListener {
        void onContinuousClick();
    }

    public ContinuousClickImageView(Context context) {
        super(context);
        createClickRunnable();
    }

    public ContinuousClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createClickRunnable();
    }

    private void createClickRunnable() {
        clickRunnable = () -> {
            if (listener != null) {
                listener.onContinuousClick();
            }

            // The runnable reposts itself, so repeats continue until removeCallbacks runs on
            // ACTION_UP, ACTION_CANCEL or in onDetachedFromWindow.
            handler.postDelayed(clickRunnable, 100);
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repeat loop so it does not keep posting after the view leaves the window.
        handler.removeCallbacks(clickRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (listener != null) {
                listener.onContinuousClick();
            }
            handler.postDelayed(clickRunnable, 600);

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            handler.removeCallbacks(clickRunnable);
        }
        // The press is kept even when the view is not clickable, so its release reaches it.
        super.onTouchEvent(event);
        return true;
    }

    public void setOnContinuousClickListener(OnContinuousClickListener listener) {
        this.listener = listener;
    }
}
