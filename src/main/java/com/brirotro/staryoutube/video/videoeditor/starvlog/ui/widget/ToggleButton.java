/*
 * Custom on/off switch drawn from two bitmaps: a background with ON or OFF text, and a dot that
 * slides between left and right rest positions. toggle flips the state, notifies the listener and
 * starts a 750 ms Scroller animation, which onDraw follows by redrawing until it finishes.
 * setChecked changes the state with no animation or notification. The size is the background
 * bitmap plus padding. The text uses a bold font unless the text appearance attributes name
 * another.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.StyleableAttrs;

import java.util.Locale;

import unnamed.FontLoader;
import unnamed.MediaUtils;

public class ToggleButton extends View {

    protected Bitmap dotBitmap;
    protected boolean checked;
    protected Paint paint;

    private CheckedChangeListener checkedChangeListener;
    /**
     * Pixel sizes read from dimension resources, fixed at construction.
     */
    private final int leftMargin, rightMargin, textSize;
    private Bitmap backgroundBitmap;
    private String onText;
    private String offText;
    private Scroller scroller;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftMargin = context.getResources().getDimensionPixelSize(R.dimen.toggle_button_margin);
        rightMargin = leftMargin;
        textSize = context.getResources().getDimensionPixelSize(R.dimen.toggle_button_text_size);
        loadAttributes(attrs);

    }

    private void loadAttributes(AttributeSet attrs){

        String fontName = getContext().getString(R.string.typeface_bold);

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.TextAppearance);
        int length = a.getIndexCount();
        for (int i = 0; i < length; ++i) {
            int attr = a.getIndex(i);
            if (attr == 12) { // attribute holding the font name
                fontName = a.getString(attr);
            }
        }
        a.recycle();

        Typeface font = FontLoader.getTypeface(getContext(), fontName);

        loadBitmaps();
        onText = getResources().getString(R.string.on).toUpperCase(Locale.US);
        offText = getResources().getString(R.string.off).toUpperCase(Locale.US);

        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setTextSize(textSize);
        paint.setTypeface(font);

        scroller = new Scroller(getContext());
        // Clicks are handled by a ToggleClickListener built with this view.
        setOnClickListener(new ToggleClickListener(this));

    }

    private int getDotLeft() {
        // The dot rests 1 dp in from either edge.
        return MediaUtils.dpToPx(1);
    }

    private int getDotRight() {
        // Example: a width of 100 px, 1 dp as 3 px and a 40 px dot give 57.
        return getWidth() - MediaUtils.dpToPx(1) - dotBitmap.getWidth();
    }

    public void toggle() {
        checked = ! checked;

        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(checked);
        }
        if (checked) {
            // Scrolls x from the left rest position to the right one, for example from 3 to 57
            // with a delta of 54.
            scroller.startScroll(getDotLeft(), 0, getDotRight() - getDotLeft(), 0, 750);
        } else {
            scroller.startScroll(getDotRight(), 0, getDotLeft() - getDotRight(), 0, 750);
        }
        invalidate();
    }

    protected Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawSwitch(canvas, checked);

        if (scroller.isFinished()) {
            // Once the animation is done, the dot is drawn at the rest position for the state,
            // centered vertically.
            canvas.translate(checked ? getDotRight() : getDotLeft(), (getHeight() - dotBitmap.getHeight()) / 2);
            canvas.drawBitmap(dotBitmap, getMatrix(), paint);
        } else {
            scroller.computeScrollOffset();
            canvas.translate(scroller.getCurrX(), (getHeight() - dotBitmap.getHeight()) / 2);
            canvas.drawBitmap(dotBitmap, getMatrix(), paint);
            // Requests another frame so the animation keeps advancing.
            postInvalidate();
        }

        // Pairs with the save at the end of drawSwitch and undoes the translate, so an override of
        // drawSwitch must keep that save.
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        // Measure specs are ignored, so parent constraints cannot resize the switch.
        setMeasuredDimension(
                getBackgroundBitmap().getWidth() + horizontalPadding,
                getBackgroundBitmap().getHeight() + verticalPadding
        );
    }

    public void setChecked(boolean checked) {
        // Moves the dot with no animation and no listener call; a scroll still running keeps
        // drawing from its own positions until it finishes.
        this.checked = checked;
        invalidate();
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    protected void loadBitmaps() {
        backgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.on_off_bg);
        dotBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.on_off_dot);
    }

    protected void drawSwitch(Canvas canvas, boolean onState) {
        canvas.drawBitmap(getBackgroundBitmap(), getMatrix(), paint);

        String text = onState ? onText : offText;
        // ON text sits at the left margin, and OFF text is right-aligned against the right margin.
        int x = (onState) ? leftMargin : getWidth() - rightMargin - (int) paint.measureText(text);
        // The baseline is half the height plus a third of the text size, to center the text
        // roughly: height 60 and size 30 give 40.
        canvas.drawText(text, x, getHeight() / 2 + paint.getTextSize() / 3, paint);
        canvas.save();
    }

    public interface CheckedChangeListener {

        void onCheckedChanged(boolean isChecked);
    }
}
