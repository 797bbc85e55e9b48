/*
 * Draws its text itself with StaticLayout, centered in the canvas, with an optional outline from a
 * second paint, instead of using TextView's own drawing. fillPaint carries the text color, and
 * strokePaint carries the outline color and width; both get the typeface. When hasEmoji is set,
 * both setTextSize overrides cap the size at 255, so hasEmoji must be set before the size for the
 * cap to apply.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;

import unnamed.MediaUtils;

public class StrokeTextView extends AppCompatTextView {

    private int strokeColor;
    private boolean hasEmoji;

    private TextPaint strokePaint= new TextPaint();
    private TextPaint fillPaint= new TextPaint();

    private Rect bounds = new Rect();
    private boolean stroke = false;


    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // One eighth of the text size, at most 4 px: 24 px text gives 3 and 64 px gives 4.
        // strokeColor is still 0 here until setStrokeColor runs.
        int strokeWidth = Math.min((int)(getTextSize() / 8f), 4);


        strokePaint.setColor(getStrokeColor());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTextAlign(Paint.Align.LEFT);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setTextScaleX(getTextScaleX());

        fillPaint.setColor(getCurrentTextColor());
        fillPaint.setTextAlign(Paint.Align.LEFT);
        fillPaint.setAntiAlias(true);
        fillPaint.setTextScaleX(getTextScaleX());
    }

    private float textHeight(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public boolean hasEmoji() {
        return hasEmoji;
    }

    public boolean isStroke() {
        return stroke;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        bounds.set(0, 0, canvas.getWidth(), canvas.getHeight());

        fillPaint.setTextSize(getTextSize());
        // Laid out to the full canvas width with centered alignment, so the layout does the
        // horizontal centering and x stays at the left edge.
        StaticLayout textLayout = new StaticLayout(getText(), fillPaint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1, 1, true);

        float textHeight = textHeight(getText().toString(), fillPaint);
        // Starts at the center minus half of the line count times the bounds height of the whole
        // string: a 400 px canvas with two lines of 50 px starts at 150.
        float textYPos = bounds.exactCenterY() - (((float) textLayout.getLineCount() * textHeight) / 2);

        float textXPos = bounds.left;

        // On KitKat and older, text of 256 px or more gets its outline as a filled copy 4 px
        // larger drawn underneath, instead of a stroke.
        boolean fakeStrokeNeeded = ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) && (getTextSize() >= 256));

        canvas.save();
        canvas.translate(textXPos, textYPos);

        if (stroke && fakeStrokeNeeded) {

            strokePaint.setTextSize(getTextSize() + 4);
            strokePaint.setStyle(Paint.Style.FILL);

            StaticLayout strokeLayout = new StaticLayout(getText(), strokePaint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1, 1, true);
            strokeLayout.draw(canvas);
        }
        textLayout.draw(canvas);

        // Drawn after the fill, so the outline sits on top of the glyphs.
        if (stroke && !fakeStrokeNeeded) {

            strokePaint.setTextSize(getTextSize());
            strokePaint.setStyle(Paint.Style.STROKE);
            StaticLayout strokeLayout = new StaticLayout(getText(), strokePaint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1, 1, true);
            strokeLayout.draw(canvas);
        }
        canvas.restore();


    }

    public void setHasEmoji(boolean hasEmoji) {
        this.hasEmoji = hasEmoji;
    }

    public void setStroke(boolean stroke) {
        this.stroke = stroke;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        strokePaint.setColor(getStrokeColor());
    }

    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
    }

    @Override
    public void setTextColor(int color) {
        // Overridden setters can run from the superclass constructor before this class's field
        // initializers, while the paints are still null.
        if (fillPaint == null) {
            fillPaint = new TextPaint();
        }
        // The color reaches the drawn text only through fillPaint, since onDraw does not call
        // super.
        fillPaint.setColor(color);
    }

    @Override
    public void setTextSize(float size) {

        if (hasEmoji){
            float maxSize = 255.f;
            float inPx = MediaUtils.spToPx(size);
            float inDp = inPx / getResources().getDisplayMetrics().scaledDensity;
            super.setTextSize(Math.min(maxSize, inDp));
        }else {
            super.setTextSize(size);
        }

    }

    @Override
    public void setTypeface(Typeface tf) {
        if (fillPaint == null) {
            fillPaint = new TextPaint();
        }
        fillPaint.setTypeface(tf);
        if (strokePaint == null) {
            strokePaint = new TextPaint();
        }
        strokePaint.setTypeface(tf);
    }

    @Override
    public void setTextSize(int unit, float size) {
        if (hasEmoji) {
            float maxSize = 255.f;
            float inPx = TypedValue.applyDimension(unit, size, BriroTroApp.getInstance().getResources().getDisplayMetrics());
            size = Math.min(maxSize, inPx);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching the pixel value just computed: 100 sp
            // at a scaled density of 3 becomes 300 px, capped to 255.
            unit = 0;
        }
        super.setTextSize(unit, size);

    }


}
