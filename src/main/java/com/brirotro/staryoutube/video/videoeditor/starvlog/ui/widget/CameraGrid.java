/*
 * Draws a three-by-three grid overlay by placing two vertical and two horizontal 4-pixel bars at
 * one third and two thirds of the view's measured size. Each bar is filled with the
 * gray_transparent color and then outlined with gray_border, using one Paint that init prepares
 * and every constructor calls init.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

public class CameraGrid extends View {

	private Paint paint;

	private Rect gridRect;

	private int borderColor;

	private int transparentColor;


	public CameraGrid(Context context) {
		super(context);
		init(context);
	}

	public CameraGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CameraGrid(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		paint = new Paint();
		paint.setStrokeWidth(2f);
		gridRect = new Rect();
		// Both colors are resolved once at construction and reused on every draw, so onDraw does
		// no resource lookups.
		borderColor = context.getResources().getColor(R.color.gray_border);
		transparentColor = context.getResources().getColor(R.color.gray_transparent);

	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// Integer division: a 301-pixel-wide view gives a step of 100, so the lines sit at 100 and
		// 200 and the leftover pixel falls into the last cell.
		int oneStepWidth = width / 3;
		int oneStepHeight = height / 3;

		// vertical lines
		for (int i = 0; i < 2; i++) {
			// Each bar is centred on its grid line: with a step of 100 the first bar spans x 98 to
			// 102 and the second 198 to 202. The fill is drawn before the stroke so the border
			// stays on top.
			int left = (i + 1) * oneStepWidth - 2;
			gridRect.set(left, 0, left + 4, height);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(transparentColor);
			canvas.drawRect(gridRect, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(borderColor);
			canvas.drawRect(gridRect, paint);
		}
		// horizontal lines
		for (int i = 0; i < 2; i++) {
			int top = (i + 1) * oneStepHeight - 2;
			gridRect.set(0, top, width, top + 4);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(transparentColor);
			canvas.drawRect(gridRect, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(borderColor);
			canvas.drawRect(gridRect, paint);
		}


	}
}
