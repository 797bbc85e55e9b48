/*
 * Toggle switch whose background swaps between two bitmaps according to the inherited checked
 * flag. loadBitmaps decodes the default pair plus the dot bitmap. setBackgroundResources can
 * replace the pair at runtime.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

public class ChangingBackgroundToggleButton extends ToggleButton {

	private Bitmap redBackgroundBitmap;

	private Bitmap transparentBackgroundBitmap;

	public ChangingBackgroundToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void loadBitmaps() {
		redBackgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.on_off_bg_red_b);
		transparentBackgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.on_off_bg_tr_b);
		dotBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.on_off_dot_b);
	}

	@Override
	protected Bitmap getBackgroundBitmap() {
		// When checked is true the red bitmap is returned, otherwise the transparent one, and
		// drawSwitch draws whichever is current.
		return checked ? redBackgroundBitmap : transparentBackgroundBitmap;
	}

	/**
	 * Decodes both resource ids again, replacing the current pair, then invalidates so the next
	 * draw shows the new background.
	 */
	public void setBackgroundResources(int redBackground, int transparentBackground) {
		redBackgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(), redBackground);
		transparentBackgroundBitmap =
				BitmapFactory.decodeResource(getContext().getResources(), transparentBackground);
		invalidate();
	}

	@Override
	protected void drawSwitch(Canvas canvas, boolean checked) {
		// Only the background is drawn, using the view's own transformation matrix and the
		// inherited paint; the dot bitmap is not drawn by this method.
		canvas.drawBitmap(getBackgroundBitmap(), getMatrix(), paint);
		canvas.save();
	}
}
