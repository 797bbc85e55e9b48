/*
 * Draws the labels from android:entries in a row of equal slots, with the selected one centred in
 * the selected colour and the others in white. Taps and mostly horizontal flings reach a
 * GestureDetector, whose callbacks turn them into a target index for select; select checks it,
 * redraws and tells the listener, while setSelectedItem stores an index and redraws without that
 * check.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

/**
 * A row of labels (android:entries) with the selected one in the middle. A tap on a label or a
 * swipe to either side selects; the listener hears the new index.
 */
public class HorizontalPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * The width splits into this many slots, so the selected label sits in the middle one with one
     * neighbour on each side.
     */
    private static final int VISIBLE_ITEMS = 3;

    private CharSequence[] items = new CharSequence[0];
    private int selectedItem;
    private OnItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor;
    private final GestureDetector gestureDetector;

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        // Without android:entries the array is null, so the picker keeps its empty list, draws
        // nothing and rejects every index in select.
        if (entries != null) {
            items = entries;
        }
        selectedColor = getResources().getColor(R.color.camera_primary);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true for it, so the view keeps
                // receiving the gesture and taps and flings can be recognised.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float itemWidth = getItemWidth();
                if (itemWidth > 0) {
                    // Counts the slots between the tap and the centre, rounded: with a width of
                    // 300 each slot is 100, so a tap at x 260 gives round(1.1) = 1, the next
                    // label, and a tap at 180 gives 0, which select ignores.
                    select(selectedItem + Math.round((e.getX() - getWidth() / 2f) / itemWidth));
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    // Swiping left brings the next label to the middle.
                    select(selectedItem + (velocityX < 0 ? 1 : -1));
                }
                return true;
            }
        });
    }

    private float getItemWidth() {
        return getWidth() / (float) VISIBLE_ITEMS;
    }

    /**
     * Selects without telling the listener.
     */
    public void setSelectedItem(int index) {
        selectedItem = index;
        invalidate();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        if (index < 0 || index >= items.length || index == selectedItem) {
            return;
        }
        selectedItem = index;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemWidth = getItemWidth();
        // Centres the text vertically: ascent is negative and descent positive, so with ascent -13
        // and descent 3 the baseline lies 5 pixels below the middle.
        float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        for (int i = 0; i < items.length; i++) {
            float x = getWidth() / 2f + (i - selectedItem) * itemWidth;
            // Labels whose centre is more than a slot beyond either edge are skipped; those within
            // a slot are still drawn, so a half-visible label shows at the edge.
            if (x < -itemWidth || x > getWidth() + itemWidth) {
                continue;
            }
            paint.setColor(i == selectedItem ? selectedColor : Color.WHITE);
            canvas.drawText(items[i].toString(), x, baseline, paint);
        }
    }
}
