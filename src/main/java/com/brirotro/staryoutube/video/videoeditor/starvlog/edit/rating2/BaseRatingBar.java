/*
 * Builds a horizontal row of star ImageViews and keeps a rating clamped between zero and the star
 * count, with size and drawables from styled attributes or defaults. Every change, from code or
 * touch, goes through setRating, which tells the listener and then redraws through showStars, the
 * hook subclasses override to animate.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.rating2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of star images. A touch sets the rating to the number of stars whose left edge lies left of
 * the finger, at least one.
 */
public class BaseRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    protected final List<ImageView> mStars = new ArrayList<>();
    protected Drawable mFilledDrawable;
    protected Drawable mEmptyDrawable;
    private int mNumStars = 5;
    private float mRating;
    private OnRatingChangeListener mListener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseRatingBar, defStyleAttr, 0);
        // The stars are built only here, so this count is fixed for the view's life and is also
        // the upper bound clamp uses.
        mNumStars = a.getInt(R.styleable.BaseRatingBar_srb_numStars, mNumStars);
        // Each cell is the star size plus 4dp padding on every side; at density 2 with the 40dp
        // default that is 80 px plus 16, a 96 px square.
        int starSize = a.getDimensionPixelSize(R.styleable.BaseRatingBar_srb_starSize, (int) (40 * density));
        int padding = (int) (4 * density);
        mFilledDrawable = a.getDrawable(R.styleable.BaseRatingBar_srb_drawableFilled);
        mEmptyDrawable = a.getDrawable(R.styleable.BaseRatingBar_srb_drawableEmpty);
        a.recycle();
        if (mFilledDrawable == null) {
            mFilledDrawable = context.getResources().getDrawable(R.drawable.rating_star_filled);
        }
        if (mEmptyDrawable == null) {
            mEmptyDrawable = context.getResources().getDrawable(R.drawable.rating_star_empty);
        }
        for (int i = 0; i < mNumStars; i++) {
            ImageView star = new ImageView(context);
            star.setPadding(padding, padding, padding, padding);
            addView(star, new LayoutParams(starSize + 2 * padding, starSize + 2 * padding));
            mStars.add(star);
        }
        // mRating is still zero, so all stars start empty; a subclass override runs here before
        // the subclass's own fields are set.
        showStars(mRating, 0);
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    protected void setRating(float rating, boolean fromUser) {
        // A value that clamps to the current rating stops here, so the listener hears only real
        // changes; with five stars, 7 clamps to 5 and is ignored if 5 is already set.
        float newRating = clamp(rating);
        if (newRating == mRating) {
            return;
        }
        float oldRating = mRating;
        mRating = newRating;
        if (mListener != null) {
            mListener.onRatingChange(this, mRating, fromUser);
        }
        showStars(mRating, oldRating);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    /** Shows the first {@code rating} stars filled and the rest empty; sub-classes may animate it. */
    protected void showStars(float rating, float oldRating) {
        for (int i = 0; i < mStars.size(); i++) {
            // A fractional rating rounds up on screen: 2.5 fills indices 0, 1 and 2.
            setStarFilled(mStars.get(i), i < rating);
        }
    }

    protected void setStarFilled(ImageView star, boolean filled) {
        // Each star gets its own copy: one drawable can't be shown by several views.
        star.setImageDrawable((filled ? mFilledDrawable : mEmptyDrawable).getConstantState().newDrawable());
        // The selected state records which stars show filled; RotationRatingBar reads it.
        star.setSelected(filled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int stars = 1;
            // Index 0 is skipped because the first star always counts; with the finger between the
            // left edges of stars 1 and 2, only star 1 adds one and the rating becomes 2.
            for (int i = 1; i < mStars.size(); i++) {
                if (event.getX() > mStars.get(i).getLeft()) {
                    stars++;
                }
            }
            setRating(stars, true);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // Keeps a scrolling parent from taking the gesture, so dragging across the stars keeps
            // updating the rating.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private float clamp(float rating) {
        return Math.max(0, Math.min(mNumStars, rating));
    }
}
