/*
 * Keeps the x position, vertical extent and showing, dragging and enabled flags of the playback
 * pointer, a vertical line that the trim view draws and drags. The owner sets the extent with
 * setBounds, moves the line with setX or moveClamped, and draws it through draw or drawAt, which
 * paint nothing while it is hidden.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import unnamed.MediaUtils;

public class TimelinePointer {
  /**
   * Touch slop in pixels on each side of the line and beyond both of its ends.
   */
  private static final int hitRadius = MediaUtils.dpToPx(15.0F);
  private int top;
  private int bottom;

  private boolean showing;
  private boolean dragging;
  private boolean enabled = true;
  private float pointerX;
  private Paint paint;

  public TimelinePointer() {
    this.paint = new Paint();
    this.paint.setColor(Color.WHITE);
    this.paint.setStrokeWidth(5.0F);
    this.paint.setStyle(Paint.Style.STROKE);
  }

  public void setBounds(int top, int bottom) {
    this.top = top;
    this.bottom = bottom;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public void setShowing(boolean showing) {
    this.showing = showing;
  }

  public boolean isShowing() {
    return this.showing;
  }

  public void setDragging(boolean dragging) {
    this.dragging = dragging;
  }

  public boolean isDragging() {
    return this.dragging;
  }

  public float getX() {
    return this.pointerX;
  }

  public void setX(float x) {
    this.pointerX = x;
  }

  /**
   * Adds the offset and pins the result to min and max. Example: at 100 with offset 30, min 50 and
   * max 120, the pointer lands on 120.
   */
  public void moveClamped(float xOffset, float min, float max) {
    float newX = this.pointerX + xOffset;
    if (newX < min) {
      this.pointerX = min;
    } else if (newX > max) {
      this.pointerX = max;
    } else {
      this.pointerX = newX;
    }

  }

  public void draw(Canvas canvas) {
    this.drawAt(canvas, this.pointerX);
  }

  public void drawAt(Canvas canvas, float x) {
    if (this.showing) {
      canvas.drawLine(x, (float)this.top, x, (float)this.bottom, this.paint);
    }

  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  // Returns the horizontal distance to the pointer, or -1 when the touch misses it
  public float hitTest(float x, float y) {
    // A hidden or disabled pointer never reports a hit.
    if (this.showing && this.enabled) {
      boolean hitX = x > this.pointerX - (float)hitRadius && x < this.pointerX + (float)hitRadius;
      boolean hitY = y > (float)this.top - (float)hitRadius && y < (float)this.bottom + (float)hitRadius;
      return hitX && hitY ? Math.abs(x - this.pointerX) : -1.0F;
    } else {
      return -1.0F;
    }
  }
}
