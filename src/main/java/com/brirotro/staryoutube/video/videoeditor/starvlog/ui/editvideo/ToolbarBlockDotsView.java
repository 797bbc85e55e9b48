/*
 * Draws a centred row of short horizontal line segments, one per dot, with the selected one white
 * and the rest in the grey background colour. computeWidth caches the total row width in dotsWidth
 * and is called from init and setDotCount. onDraw uses that cached width to centre the row.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.MediaUtils;

public class ToolbarBlockDotsView extends View {
    private int dotCount = 3;
    private final int dotWidth = MediaUtils.dpToPx(24);
    private final int dotGap = MediaUtils.dpToPx(6);
    private Paint inactivePaint;
    private Paint activePaint;
    private float dotsWidth;
    private int selectedIndex;

    public ToolbarBlockDotsView(Context context) {
        super(context);
        init();
    }

    private void computeWidth() {
        // With the default 3 dots of 24 dp and gaps of 6 dp, the row spans 3*24 + 2*6 = 84 dp.
        dotsWidth = dotCount * dotWidth + (dotCount - 1) * dotGap;
    }

    public void setSelectedIndex(int index) {
        // Negative indexes are ignored and keep the previous selection. An index past the count is
        // stored but matches no segment, so every segment then draws grey.
        if (index >= 0) {
            selectedIndex = index;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // If dotsWidth is 84 and the view is 300 wide, drawing starts at x = 108.
        float startX = (getWidth() - dotsWidth) / 2f;
        float y = getHeight() / 2;
        float stopX = startX;
        for (int i = 0; i < dotCount; i++) {
            // Each segment starts one dot width plus one gap after the previous one, so with 24
            // and 6 the starts are 108, 138 and 168.
            stopX = startX + i * (dotWidth + dotGap);
            canvas.drawLine(stopX, y, (stopX + dotWidth), y, selectedIndex == i ? activePaint : inactivePaint);
        }
    }

    /**
     * Only the width is recomputed here, and no redraw is requested.
     */
    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        computeWidth();
    }

    private void init() {
        inactivePaint = new Paint();
        inactivePaint.setColor(getResources().getColor(R.color.background_grey));
        inactivePaint.setStrokeWidth(MediaUtils.dpToPx(2));
        inactivePaint.setStyle(Paint.Style.STROKE);

        activePaint = new Paint();
        activePaint.setColor(0xffffffff);
        activePaint.setStrokeWidth(MediaUtils.dpToPx(2));
        activePaint.setStyle(Paint.Style.STROKE);
        computeWidth();
    }

    public ToolbarBlockDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
