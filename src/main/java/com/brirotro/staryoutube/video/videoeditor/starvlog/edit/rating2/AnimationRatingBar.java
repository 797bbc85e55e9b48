/*
 * Gives rating bars a handler for running code after a delay, tagging every posted runnable with
 * one random token per instance.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.rating2;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;

import java.util.UUID;

public class AnimationRatingBar extends BaseRatingBar {

    protected Handler mHandler;
    protected Runnable mRunnable;
    protected String mRunnableToken;

    protected AnimationRatingBar(Context context) {
        super(context);
        // Each instance gets its own token, so its runnables can be told apart from other bars' in
        // the same queue.
        mRunnableToken = UUID.randomUUID().toString();
        init();
    }

    protected AnimationRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRunnableToken = UUID.randomUUID().toString();
        init();
    }

    protected AnimationRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRunnableToken = UUID.randomUUID().toString();
        init();
    }

    private void init() {
        // The no-argument Handler binds to the looper of the thread building the view.
        mHandler = new Handler();
    }

    protected void postRunnable(Runnable runnable, long delayInMillis) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // postAtTime wants an absolute uptime, so the delay is added to now: 200 ms at uptime
        // 10000 runs at 10200.
        long delay = SystemClock.uptimeMillis() + delayInMillis;
        mHandler.postAtTime(runnable, mRunnableToken, delay);
    }

}
