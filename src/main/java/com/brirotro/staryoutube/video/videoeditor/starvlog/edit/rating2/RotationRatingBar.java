/*
 * Fills stars one at a time with a quarter turn each, queueing each fill through the inherited
 * handler with a delay that grows per star, while stars above the rating empty at once.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.rating2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/** A rating bar whose stars fill one after another, each turning in as it fills. */
public class RotationRatingBar extends AnimationRatingBar {

    /**
     * Going from 0 to 5 stars, fills start at 0, 15, 30, 45 and 60 ms, and the last spin ends at
     * 360 ms.
     */
    private static final long STAR_DELAY_MILLIS = 15;
    private static final long ROTATION_MILLIS = 300;

    public RotationRatingBar(Context context) {
        super(context);
    }

    public RotationRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotationRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void showStars(float rating, float oldRating) {
        // The base constructor shows the first rating before this class has its handler.
        if (mRunnableToken == null) {
            super.showStars(rating, oldRating);
            return;
        }
        // Clears work tagged with mRunnableToken before the new fills are queued.
        mHandler.removeCallbacksAndMessages(mRunnableToken);
        long delay = 0;
        for (int i = 0; i < mStars.size(); i++) {
            final ImageView star = mStars.get(i);
            if (i >= rating) {
                star.clearAnimation();
                setStarFilled(star, false);
            } else if (i >= oldRating || !star.isSelected()) {
                mRunnable = () -> {
                    setStarFilled(star, true);
                    Animation rotation = new RotateAnimation(-90, 0,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotation.setDuration(ROTATION_MILLIS);
                    star.startAnimation(rotation);
                };
                postRunnable(mRunnable, delay);
                delay += STAR_DELAY_MILLIS;
            }
        }
    }
}
