/*
 * Lets the user pick a duration by scrolling a horizontal list of one-second labels. The list sits
 * between a downward and an upward indicator, under a gradient overlay. The list's left padding is
 * half the picker's width, so scroll offset zero puts the left edge of the first item on the
 * centre line. A scroll listener stores the offset in item widths in fraction and reports it, and
 * getDuration scales that by 1000. setDuration posts a runnable that scrolls by the difference
 * between the target offset and the current one.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.timeduration;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.MediaUtils;

public class TimeDurationPicker extends LinearLayout {

    public interface TimeDurationListener {
        void onDurationChanged(float fraction);
    }

    /**
     * These fields are package-private because the scroll listener and the scroll runnable read
     * and write them directly.
     */
    RecyclerView recyclerView;
    TimeDurationListener listener;
    int itemWidth;
    /**
     * The scroll offset in item widths; one item width equals 1000 in getDuration, so 1.5 gives
     * 1500.
     */
    float fraction;

    public TimeDurationPicker(Context context) {
        super(context);
        initViews(context);
    }

    public int getDuration() {
        return Math.round(fraction * 1000.0f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The left padding depends on the picker's width, so it is set again on every size change.
        updatePadding();
    }

    /**
     * The relative scroll distance is computed when the runnable runs, so it uses the padding and
     * offset in effect at that moment.
     */
    public void setDuration(int duration) {
        // Posted so the scroll runs after the next layout pass
        recyclerView.post(new ScrollToPositionRunnable(this, duration));
    }

    public void setTimeDurationUpdateListener(TimeDurationListener listener) {
        this.listener = listener;
    }

    public TimeDurationPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Both indicators share this 12 by 6 dp size.
        LayoutParams indicatorParams = new LayoutParams(MediaUtils.dpToPx(12.0f), MediaUtils.dpToPx(6.0f));
        ImageView upperIndicator = new ImageView(context);
        upperIndicator.setLayoutParams(indicatorParams);
        upperIndicator.setImageResource(R.drawable.time_duration_indicator_down);
        addView(upperIndicator);

        // Zero height with weight 1 lets the list take whatever height the two indicators leave.
        LayoutParams frameLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(frameLayoutParams);

        recyclerView = new RecyclerView(context);
        recyclerView.setHasFixedSize(true);
        // With clipping to padding off, items still draw inside the half-width left padding
        // instead of leaving that area blank.
        recyclerView.setClipToPadding(false);
        recyclerView.setBackgroundResource(R.color.background_grey);
        frameLayout.addView(recyclerView);

        ImageView overlayGradientView = new ImageView(context);
        overlayGradientView.setImageResource(R.drawable.time_duration_gradient);
        overlayGradientView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added after the list, so the FrameLayout draws the gradient on top of it.
        frameLayout.addView(overlayGradientView);

        addView(frameLayout);

        ImageView lowerIndicator = new ImageView(context);
        lowerIndicator.setLayoutParams(indicatorParams);
        lowerIndicator.setImageResource(R.drawable.time_duration_indicator_up);
        addView(lowerIndicator);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new TimeDurationAdapter());

        Resources resources = getResources();
        // The pixel width of one item, which is one second; it is the divisor that turns the
        // scroll offset into fraction.
        itemWidth = resources.getDimensionPixelSize(R.dimen.time_duration_item_width);

        recyclerView.addOnScrollListener(new PickerScrollListener(this));
    }

    private void updatePadding() {
        recyclerView.setPadding(getWidth() / 2, 0, 0, 0);
    }
}
