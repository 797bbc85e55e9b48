/*
 * Draws a trim handle as a vertical line with a filled circle, placed at the line's bottom for a
 * RIGHT handle and at its top otherwise. All paints and sizes are built once in the constructor;
 * drawContent draws at the stored position and drawHandleAt draws at any x. When highlightEnabled
 * and the inherited highlighted flag are both set, a wider white line and a larger white circle
 * are drawn first, so the coloured shapes get a white outline.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import unnamed.MediaUtils;

public class DrawnTrimHandle extends TrimHandle {
  private Paint strokePaint;
  private Paint fillPaint;
  private Paint highlightPaint;
  private Paint circlePaint;
  private float circleY;
  private float circleRadius;
  private float highlightCircleRadius;
  private float highlightInset;
  private boolean highlightEnabled;
  private int color;

  public DrawnTrimHandle(TrimHandle.HandleSide side, int width, int height, float position, float top) {
    // Passes 0 as the width, so position and screen x are the same for every side and the hit box
    // spans only the touch slop around the line.
    super(side, 0, height, position, top);
    this.highlightEnabled = true;
    this.circleY = side == TrimHandle.HandleSide.RIGHT ? this.top + (float)this.height : this.top;
    this.circleRadius = (float)MediaUtils.dpToPx(8.0F);
    this.color = Color.rgb(241, 193, 0);
    this.fillPaint = new Paint();
    this.fillPaint.setColor(this.color);
    this.fillPaint.setStyle(Paint.Style.FILL);
    this.fillPaint.setAntiAlias(true);
    this.strokePaint = new Paint();
    this.strokePaint.setColor(this.color);
    this.strokePaint.setStrokeWidth((float)MediaUtils.dpToPx(2.5F));
    this.strokePaint.setStyle(Paint.Style.STROKE);
    this.circlePaint = new Paint();
    this.circlePaint.setColor(Color.WHITE);
    this.circlePaint.setStyle(Paint.Style.FILL);
    this.circlePaint.setAntiAlias(true);
    // 1.8dp larger than the coloured circle, which is how wide the white ring shows around it.
    this.highlightCircleRadius = this.circleRadius + (float)MediaUtils.dpToPx(1.8F);
    this.highlightPaint = new Paint();
    this.highlightPaint.setColor(Color.WHITE);
    this.highlightPaint.setStyle(Paint.Style.STROKE);
    this.highlightPaint.setStrokeWidth((float)MediaUtils.dpToPx(5.5F));
    this.highlightInset = (float)MediaUtils.dpToPx(2.0F);
  }

  @Override
  protected void drawContent(Canvas canvas) {
    this.drawHandleAt(canvas, this.position);
  }

  public void setHighlightEnabled(boolean highlightEnabled) {
    this.highlightEnabled = highlightEnabled;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // A disabled handle switches line and circle to one fixed colour; enabling restores the colour
    // set in the constructor.
    this.strokePaint.setColor(enabled ? this.color : -7829368);
    this.fillPaint.setColor(enabled ? this.color : -7829368);
  }

  public void drawHandleAt(Canvas canvas, float x) {
    if (this.highlightEnabled && this.highlighted) {
      canvas.drawLine(x, this.top - this.highlightInset, x, this.top + (float)this.height + this.highlightInset, this.highlightPaint);
      canvas.drawCircle(x, this.circleY, this.highlightCircleRadius, this.circlePaint);
    }

    canvas.drawLine(x, this.top, x, this.top + (float)this.height, this.strokePaint);
    canvas.drawCircle(x, this.circleY, this.circleRadius, this.fillPaint);
  }
}
