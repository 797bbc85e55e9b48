/*
 * A HorizontalListView whose fill step sets the scroll limit while placing adapter item 0, using
 * item 0's measured width, the in-countable width and the item count.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget.HorizontalListView;

/**
 * Overrides fillToRight() to compute the max scroll position from the first item's width
 */
public class ThumbnailHorizontalListView extends HorizontalListView {
    public ThumbnailHorizontalListView(Context context) {
        super(context);
    }

    public ThumbnailHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void fillToRight(int rightEdge, int positionEdge) {
        // Adds children until the right edge plus positionEdge reaches the view width or the
        // adapter is exhausted, reusing views from the removed-view queue.
        while (rightEdge + positionEdge < getWidth() && getRightViewIndex() < getAdapter().getCount()) {
            View child = getAdapter().getView(getRightViewIndex(), getRemovedViewQueue().poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();

            if (getRightViewIndex() == 0) {
                // Example: width 100, in-countable width 40 and 10 items give (100 - 20) * 10 =
                // 800.
                setMaxX((child.getMeasuredWidth() - (getInCountableWidth() / 2)) * getAdapter().getCount());
            }

            // The limit goes negative when half the in-countable width exceeds the item width, so
            // it is clamped to 0.
            if (getMaxX() < 0) {
                setMaxX(0);
            }
            setRightViewIndex(getRightViewIndex() + 1);
        }
    }
}
