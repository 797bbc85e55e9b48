/*
 * Holds one trim handle's position, size and drag, highlight and visibility state, leaving drawing
 * to subclasses through drawContent. position is the left edge; getScreenX gives the trim line,
 * which is position for a RIGHT handle and position plus width otherwise, and setScreenPosition
 * converts back. hitTest arms a one-second long press that fires only while the handle is still
 * visible, dragging and highlighted; ending the drag, unhighlighting, release, or moveBy drifting
 * past moveThreshold cancels it.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline;

import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import unnamed.MediaUtils;

public abstract class TrimHandle {
  private static final int touchRadius = MediaUtils.dpToPx(12.0F);
  private static final int moveThreshold = MediaUtils.dpToPx(2.0F);
  protected TrimHandle.HandleSide side;
  protected float position;
  protected float top;
  protected int width;
  protected int height;
  /**
   * -1 means no bound on that side, so -1 itself cannot be used as a real bound.
   */
  private int minPosition = -1;
  private int maxPosition = -1;
  private boolean enabled;
  private boolean dragging;
  protected boolean highlighted;
  private boolean visible;
  private float pressPosition;
  private Runnable longPressRunnable;
  /**
   * Built with the no-argument constructor, so it needs a looper on the thread that creates the
   * handle.
   */
  private Handler handler = new Handler();
  private View.OnLongClickListener longClickListener;

  public TrimHandle(TrimHandle.HandleSide side, int width, int height, float position, float top) {
    this.side = side;
    this.width = width;
    this.height = height;
    this.position = position;
    this.top = top;
    this.dragging = false;
    this.enabled = true;
    this.visible = true;
    this.longPressRunnable = () -> {
        if (TrimHandle.this.longClickListener != null && TrimHandle.this.visible && TrimHandle.this.dragging && TrimHandle.this.highlighted) {
          TrimHandle.this.cancelLongPress();
          TrimHandle.this.longClickListener.onLongClick(null);
        }

      };
  }

  private void cancelLongPress() {
    this.handler.removeCallbacks(this.longPressRunnable);
  }

  public void setSide(TrimHandle.HandleSide side) {
    this.side = side;
  }

  public TrimHandle.HandleSide getSide() {
    return this.side;
  }

  public void setScreenPosition(float newPosition) {
    this.position = this.side == TrimHandle.HandleSide.RIGHT ? newPosition : newPosition - (float)this.width;
  }

  public float getPosition() {
    return this.position;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public boolean isHighlighted() {
    return this.highlighted;
  }

  public boolean isDragging() {
    return this.dragging;
  }

  public boolean isVisible() {
    return this.visible;
  }

  public void release() {
    this.cancelLongPress();
  }

  public void setLongClickListener(View.OnLongClickListener listener) {
    this.longClickListener = listener;
  }

  public void drawHandle(Canvas canvas) {
    if (this.visible) {
      this.drawContent(canvas);
    }

  }

  public int getHandleWidth() {
    return this.width;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  protected abstract void drawContent(Canvas canvas);

  public float getScreenX() {
    return this.getPositionWithOffset(0.0F);
  }

  public void setHighlighted(boolean highlighted) {
    this.highlighted = highlighted;
    if (!this.highlighted) {
      this.cancelLongPress();
    }

  }

  /**
   * Clamps like moveBy but leaves a pending long press alone. With bounds 40 and 1040, 1100
   * becomes 1040.
   */
  public void setClampedPosition(float newPosition) {
    if (this.minPosition != -1 && newPosition < (float)this.minPosition) {
      newPosition = (float)this.minPosition;
    }

    if (this.maxPosition != -1 && newPosition > (float)this.maxPosition) {
      newPosition = (float)this.maxPosition;
    }

    this.position = newPosition;
  }

  /**
   * Predicted screen x after an offset, without clamping.
   */
  public float getPositionWithOffset(float offset) {
    return (this.side == TrimHandle.HandleSide.RIGHT ? this.position : this.position + (float)this.width) + offset;
  }

  public void setDragging(boolean dragging) {
    this.dragging = dragging;
    if (!dragging) {
      this.cancelLongPress();
    }

  }

  /**
   * Clamps to the bounds and reports whether anything changed. With bounds 40 and 1040: at 1030 a
   * move of 20 gives 1040 and true; at 1040 a move of 5 returns false.
   */
  public boolean moveBy(float xOffset) {
    float priorPos = this.position;
    this.position += xOffset;
    if (this.minPosition != -1 && this.position < (float)this.minPosition) {
      this.position = (float)this.minPosition;
    }

    if (this.maxPosition != -1 && this.position > (float)this.maxPosition) {
      this.position = (float)this.maxPosition;
    }

    if (Math.abs(this.pressPosition - this.position) > (float)moveThreshold) {
      this.cancelLongPress();
    }

    return this.position != priorPos;
  }

  // Returns the horizontal distance to the handle, or -1 when the touch misses it
  public float hitTest(float touchX, float touchY) {
    // The box is widened by touchRadius on all sides; the distance returned is measured from the
    // left edge, not from getScreenX.
    if (this.enabled && touchX > this.position - (float)touchRadius && touchX < this.position + (float)this.width + (float)touchRadius && touchY > this.top - (float)touchRadius && touchY < this.top + (float)this.height + (float)touchRadius) {
      // Any hit arms the long press, even one the caller then rejects for a nearer target; the
      // dragging check in the runnable stops that one from firing.
      this.pressPosition = this.position;
      if (this.longClickListener != null) {
        this.handler.postDelayed(this.longPressRunnable, 1000L);
      }

      return Math.abs(touchX - this.position);
    } else {
      return -1.0F;
    }
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setBounds(int minPosition, int maxPosition) {
    this.minPosition = minPosition;
    this.maxPosition = maxPosition;
  }

  /**
   * Only RIGHT changes the position conversions; CENTER behaves like LEFT there.
   */
  public enum HandleSide {
    LEFT,
    RIGHT,
    CENTER
  }
}
