/*
 * Shows a strip of video thumbnails in a child list and draws over it a playback pointer, a dark
 * overlay on the part a trim removes, a border and two trim handles, turning pixel positions into
 * times in the units of duration. Touches never reach the child list through dispatchTouchEvent: a
 * press picks the nearest of start handle, end handle and pointer, moves drag it, and release
 * commits the range to the TrimViewListener. setupLayout, run from onSizeChanged, creates the
 * handles, touch record and overlay paint, so drawing and touch handling need a first size change.
 * The listener must be set before a handle is dragged, as several calls to it have no null check.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter.FrameTrimAdapter;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.TimelineMarker;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.VideoTimelineListView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.Thumbnailer;

import java.util.List;

import unnamed.Logger;
import unnamed.MediaUtils;

public class TrimVideoTimelineView extends FrameLayout implements TimelineMarker {

  private TimelinePointer pointer;
  private Paint overlayPaint;
  private Drawable borderDrawable;
  /**
   * Holds the start-trim value last reported, compared on release to decide whether
   * onStartTrimChanged must fire.
   */
  private TrimVideoTimelineView.TouchRecord touchRecord;
  /**
   * Touch x of the latest down or move event; each move is measured from it.
   */
  private float lastTouchX;
  private TrimVideoTimelineView.TrimViewListener trimListener;
  private int topY;
  private int bottomY;
  /**
   * Pixel columns of the thumbnail area; outside editing mode time 0 maps to leftBound and
   * duration maps to rightBound.
   */
  private int leftBound;
  private int rightBound;
  private int duration;
  /**
   * Set 300ms after entering editing mode; while editing is on and this is off, moveHandle ignores
   * drags.
   */
  private boolean animating;
  private int startTrim;
  private int endTrim;
  private int viewWidth;
  private int handleWidth;
  private int handleHeight;
  private int centerHandleHeight;
  /**
   * Type 0 keeps the span between the handles, 1 removes it, and other values such as 2 use the
   * start handle alone with the end handle hidden. Change it through setTrimType so the handles
   * are rebuilt.
   */
  private int trimType = 0;
  private int verticalMargin;
  /**
   * Bar margin plus handle width; the list is inset by this on both sides, so it equals leftBound
   * and the gap from rightBound to the right edge.
   */
  private int handleInset;
  /**
   * End handle position saved when createHandles is called with type 2 and restored when it is
   * called with another type; -1 means nothing is saved.
   */
  private float savedPointerPosition = -1.0F;
  /**
   * True while the list shows trimmedFrames unconfined by the view width; pixelToTime and
   * positionHandle then go through the list's scroll.
   */
  private boolean editing;
  TrimHandle startHandle;
  TrimHandle endHandle;
  VideoTimelineListView listView;
  FrameTrimAdapter adapter;
  private int barMargin;
  /**
   * Size seen by the last onSizeChanged, used to skip rebuilding when the size is unchanged.
   */
  private int lastWidth;
  private int lastHeight;
  boolean longTouchEnabled;
  private boolean pointerVisible = true;
  Thumbnailer videoController;
  List<VideoFrame> frames;
  List<VideoFrame> trimmedFrames;
  /**
   * Highlight flags kept here so createHandles can reapply them when it rebuilds the handles.
   */
  private boolean startEnabled = true;
  private boolean endEnabled = false;

  public TrimVideoTimelineView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.initialize(context);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Children first, then pointer, overlay, border and handles, each drawn over the earlier ones,
    // so the overlay dims the pointer where they overlap.
    super.dispatchDraw(canvas);
    // pointerVisible, cleared only by hidePointer, gates drawing on top of the pointer's own
    // showing flag.
    if (this.pointerVisible) {
      this.pointer.draw(canvas);
    }

    this.drawOverlay(canvas);
    this.borderDrawable.draw(canvas);
    this.startHandle.drawHandle(canvas);
    this.endHandle.drawHandle(canvas);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    int action = event.getAction();
    switch(action) {
      case MotionEvent.ACTION_DOWN:
        this.lastTouchX = event.getX();
        // All three hit tests always run; each handle hit also arms that handle's long press.
        float handleLeft = this.startHandle.hitTest(this.lastTouchX, event.getY());
        float handleRight = this.endHandle.hitTest(this.lastTouchX, event.getY());
        float pointerHit = this.pointer.hitTest(this.lastTouchX, event.getY());
        this.touchRecord.recordTouch(this.lastTouchX, event.getY());
        // The nearest hit among start handle, end handle and pointer wins
        if (handleLeft != -1.0F && (handleRight == -1.0F || handleLeft <= handleRight) && (pointerHit == -1.0F || handleLeft <= pointerHit)) {
          this.startHandle.setDragging(true);
          // Highlighting the chosen handle and unhighlighting the other also cancels the other's
          // long press.
          this.setHandleEnabled(this.startHandle, true);
          this.setHandleEnabled(this.endHandle, false);
        } else if (handleRight != -1.0F && (handleLeft == -1.0F || handleRight <= handleLeft) && (pointerHit == -1.0F || handleRight <= pointerHit)) {
          this.endHandle.setDragging(true);
          this.setHandleEnabled(this.endHandle, true);
          this.setHandleEnabled(this.startHandle, false);
        } else if (pointerHit != -1.0F && (handleLeft == -1.0F || pointerHit <= handleLeft) && (handleRight == -1.0F || pointerHit <= handleRight)) {
          this.pointer.setDragging(true);
          this.setHandleEnabled(this.startHandle, false);
          this.setHandleEnabled(this.endHandle, false);
        } else {
          // A press on empty space jumps the pointer there: the offset passed to clampPointer is
          // zero, so it only pins the pointer into the allowed range. Example with trimType 0,
          // start at 100 and end at 500: a press at 50 leaves the pointer at 100.
          this.pointer.setShowing(true);
          this.pointer.setX(this.lastTouchX);
          this.clampPointer(this.lastTouchX - this.pointer.getX());
          this.notifyPosition(this.pointer.getX());
          this.invalidate();
        }

        // Grabbing the end handle reports its time at once, before any move. The touch id then
        // holds the current start time, which this drag does not change.
        if (this.endHandle.isVisible() && this.endHandle.isDragging()) {
          this.endTrim = this.pixelToTime(this.endHandle.getScreenX());
          this.trimListener.onEndTrimChanged(this.endTrim);
          this.touchRecord.setTouchId((long)this.startTrim);
        }
        break;
      case MotionEvent.ACTION_UP:
        if (this.startHandle.isDragging() || this.endHandle.isDragging()) {
          Logger.d("start trim " + this.startTrim + "; end trim " + this.endTrim + "; duration " + this.duration);
          // The touch id holds the start time last reported, so a mismatch means the start moved
          // since. Example: id 2000 and startTrim 3500 update the id and fire
          // onStartTrimChanged(3500).
          if (!this.touchRecord.matchesTouchId((long)this.startTrim)) {
            this.touchRecord.setTouchId((long)this.startTrim);
            this.trimListener.onStartTrimChanged(this.startTrim);
          }

          this.notifyTrimChanged(this.startTrim, this.endTrim);
          // Must run before the dragging flags are cleared, since it uses them to pick the handle;
          // it may also leave editing mode.
          this.notifyHandleChanged(this.startHandle.isDragging() ? this.startHandle : this.endHandle);
          this.invalidate();
          // Clearing drag also cancels any pending long press on either handle.
          this.startHandle.setDragging(false);
          this.endHandle.setDragging(false);
        }

        if (this.pointer.isDragging()) {
          this.pointer.setDragging(false);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        float scrollDx = event.getX() - this.lastTouchX;
        this.lastTouchX = event.getX();
        // Moves the start only if its predicted screen x stays left of the end handle's, so a drag
        // never crosses the handles; the end check below mirrors it.
        if (this.startHandle.isVisible() && this.startHandle.isDragging() && this.startHandle.getPositionWithOffset(scrollDx) < this.endHandle.getScreenX()) {
          this.moveHandle(this.startHandle, scrollDx);
          return false;
        }

        if (this.endHandle.isVisible() && this.endHandle.isDragging() && this.endHandle.getPositionWithOffset(scrollDx) > this.startHandle.getScreenX()) {
          this.moveHandle(this.endHandle, scrollDx);
          return false;
        }

        if (this.pointer.isDragging()) {
          this.clampPointer(scrollDx);
          this.notifyPosition(this.pointer.getX());
          this.invalidate();
        }
        break;
    }

    return true;
  }

  public int getEndTrim() {
    return this.endTrim;
  }

  public int getStartTrim() {
    return this.startTrim;
  }

  @Override
  protected void onDetachedFromWindow() {
    // Handles exist only after setupLayout; release cancels their pending long presses so none
    // fires after detach.
    if (this.startHandle != null) {
      this.startHandle.release();
      this.endHandle.release();
    }

    // Clears queued thumbnail work and drops the Thumbnailer, so playVideo and pauseVideo then do
    // nothing.
    if (this.videoController != null) {
      this.videoController.clearQueue();
      this.videoController = null;
    }

    super.onDetachedFromWindow();
  }

  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    // setupLayout rebuilds the handles at leftBound and rightBound and makes a new touch record,
    // so it runs only when the size really changed.
    if (this.lastWidth != this.getWidth() || this.getHeight() != this.lastHeight) {
      this.setupLayout(this.getWidth(), this.getHeight());
    }

    this.lastWidth = this.getWidth();
    this.lastHeight = this.getHeight();
  }

  public void setAdapter(ListAdapter adapter) {
    this.listView.setAdapter(adapter);
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public void setEndTrim(int time) {
    this.endTrim = time;
  }

  public void setLongTouchEnabled(boolean longTouchEnabled) {
    this.longTouchEnabled = longTouchEnabled;
  }

  /**
   * Maps time linearly into the thumbnail area. Example: leftBound 40, rightBound 1040, duration
   * 10000 and time 2500 give 40 + 0.25 * 1000 = 290.
   */
  public void setPointerPosition(int time) {
    if (!this.pointer.isShowing()) {
      this.pointer.setShowing(true);
    }

    this.pointer.setX(this.leftBound + (float)time / (float)this.duration * (float)(this.rightBound - this.leftBound));
    this.invalidate();
  }

  public void setPointerVisible(boolean pointer) {
    this.pointer.setShowing(pointer);
    // Only hiding triggers a redraw here; a shown pointer appears on the next draw.
    if (!pointer) {
      this.invalidate();
    }

  }

  public void setStartTrim(int time) {
    this.startTrim = time;
  }

  /**
   * Before the first layout the handles are null and only the type is stored; afterwards the
   * handles are rebuilt at their current positions. The pointer is hidden in both cases.
   */
  public void setTrimType(int type) {
    this.trimType = type;
    if (this.startHandle != null && this.endHandle != null) {
      this.createHandles(type, this.startHandle.getPosition(), this.endHandle.getPosition());
    }

    this.pointer.setShowing(false);
    this.invalidate();
  }

  public void setTrimViewListener(TrimVideoTimelineView.TrimViewListener listener) {
    this.trimListener = listener;
  }

  /**
   * Pins the pointer, after adding xOffset, to the part the current type keeps. Type 1 keeps two
   * segments and uses the one the pointer is in now: with leftBound 40, start 300, end 700 and
   * rightBound 1040, a pointer at 200 moved by 150 stops at 300, and one at 800 stays within 700
   * to 1040.
   */
  private void clampPointer(float xOffset) {
    if (this.trimType == 0) {
      this.pointer.moveClamped(xOffset, this.startHandle.getScreenX(), this.endHandle.getScreenX());
    } else if (this.trimType == 1) {
      if ((float)this.leftBound <= this.pointer.getX() && this.pointer.getX() <= this.startHandle.getScreenX()) {
        this.pointer.moveClamped(xOffset, (float)this.leftBound, this.startHandle.getScreenX());
      } else {
        this.pointer.moveClamped(xOffset, this.endHandle.getScreenX(), (float)this.rightBound);
      }
    } else {
      this.pointer.moveClamped(xOffset, this.startHandle.getScreenX(), (float)this.rightBound);
    }

  }

  /**
   * Loads the border drawable again on each call and bounds it to the thumbnail area.
   */
  private void updateBorder() {
    this.borderDrawable = this.getResources().getDrawable(R.drawable.edit_video_clip_border_dark_grey);
    this.borderDrawable.setBounds(this.leftBound, this.topY, this.rightBound, this.bottomY);
  }

  private void applyTrimPositions() {
    this.positionHandle(this.startHandle, this.startTrim);
    this.positionHandle(this.endHandle, this.endTrim);
  }

  /**
   * Places both handles from the trim times, then enforces, in this order, start not past a
   * visible end, start not left of leftBound, and end not left of start. Example: a start placed
   * at 30 with leftBound 40 moves to 40.
   */
  private void clampHandles() {
    this.positionHandle(this.startHandle, this.startTrim);
    this.positionHandle(this.endHandle, this.endTrim);
    if (this.endHandle.isVisible() && this.startHandle.getScreenX() > this.endHandle.getScreenX()) {
      this.startHandle.setScreenPosition(this.endHandle.getScreenX());
    }

    if (this.startHandle.getScreenX() < (float)this.leftBound) {
      this.startHandle.setScreenPosition((float)this.leftBound);
    }

    if (this.endHandle.getScreenX() < this.startHandle.getScreenX()) {
      this.endHandle.setScreenPosition(this.startHandle.getScreenX());
    }

  }

  public void playVideo() {
    if (this.videoController != null) {
      this.videoController.start();
    }

  }

  public void restoreTrimPositions() {
    this.positionHandle(this.startHandle, this.startTrim);
    this.positionHandle(this.endHandle, this.endTrim);
  }

  /**
   * Static bridge that lets other classes call the private getHandleFraction.
   */
  static float access$3200(TrimVideoTimelineView view, TrimHandle handle) {
    return view.getHandleFraction(handle);
  }

  /**
   * Turning on sets editing before placing the handles, so positionHandle uses the scrolled
   * formula and trimmedFrames; turning off clamps the handles and shows the full frames limited to
   * the view width. In both cases the adapter is set again so the list rebuilds.
   */
  private void applyTrimMode(final boolean on, final float fractionOffset) {
    this.editing = on;
    // Blocks handle drags at once; the posted runnable sets it to on 300ms after the seek starts.
    this.animating = false;
    if (on) {
      this.applyTrimPositions();
      this.adapter.setLimitToWidth(false);
      this.adapter.setFrames(this.trimmedFrames);
      this.listView.setAdapter(this.adapter);
    } else {
      this.clampHandles();
      this.adapter.setLimitToWidth(true);
      this.adapter.setFrames(this.frames);
      this.listView.setAdapter(this.adapter);
    }

    // Posted so the seek runs after the new adapter is in place; the list goes to fractionOffset
    // when turning on and to 0 when turning off.
    this.post(new Runnable() {
      public void run() {
        TrimVideoTimelineView.this.listView.seekToPercentage(on ? fractionOffset : 0.0F, 800);
        TrimVideoTimelineView.this.postDelayed(new Runnable() {
          public void run() {
            animating = on;
          }
        }, 300L);
      }
    });
  }

  /**
   * Static bridge that lets other classes call the private applyTrimMode.
   */
  static void access$3300(TrimVideoTimelineView view, boolean on, float fractionOffset) {
    view.applyTrimMode(on, fractionOffset);
  }

  /**
   * The adapter is created before the listener is set, so NotifyAdapterRunnable finds it when
   * frames arrive; loading is posted to run after the current message.
   */
  public void setVideoClip(VideoClip clip) {
    this.videoController = new Thumbnailer();
    this.adapter = new FrameTrimAdapter(this.getContext());
    this.adapter.setRotation(clip.getRotateAngle());
    this.videoController.setListener(new FrameLoadListener(this));
    this.post(new VideoFrameLoader(this, clip));
  }

  public void pauseVideo() {
    if (this.videoController != null) {
      this.videoController.stop();
    }

  }

  /**
   * Keeps the pointer's showing state and only stops dispatchDraw from drawing it; nothing in this
   * class sets the flag back.
   */
  public void hidePointer() {
    this.pointerVisible = false;
    this.invalidate();
  }

  /**
   * The list is inset by handleInset on both sides and by 12dp top and bottom, matching leftBound,
   * rightBound, topY and bottomY from setupLayout, so thumbnail and trim coordinates line up.
   */
  private void initialize(Context context) {
    this.barMargin = this.getResources().getDimensionPixelSize(R.dimen.trim_tools_bar_margin);
    this.handleWidth = this.getResources().getDimensionPixelSize(R.dimen.trim_tools_handler_width);
    this.verticalMargin = MediaUtils.dpToPx(12.0F);
    this.handleInset = this.barMargin + this.handleWidth;
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    params.setMargins(this.handleInset, this.verticalMargin, this.handleInset, this.verticalMargin);
    this.listView = new VideoTimelineListView(context);
    this.listView.setLayoutParams(params);
    this.listView.setTouchEnabled(true);
    this.addView(this.listView);
    this.pointer = new TimelinePointer();
  }

  public boolean isEndEnabled() {
    return this.endEnabled;
  }

  private void notifyPosition(float position) {
    if (this.trimListener != null) {
      this.trimListener.onPointerChanged(this.pixelToTime(position));
    }

  }

  private void notifyTrimChanged(int startTrim, int endTrim) {
    this.trimListener.onTrimRangeChanged(startTrim, endTrim);
  }

  /**
   * start is true for LEFT and CENTER handles. Finishing a drag in editing mode returns to the
   * full strip.
   */
  private void notifyHandleChanged(TrimHandle handle) {
    this.trimListener.onTrimTypeChanged(this.trimType, handle.getSide() != TrimHandle.HandleSide.RIGHT);
    if (this.editing) {
      this.applyTrimMode(false, 0.0F);
    }

  }

  /**
   * If verticalMargin is 24 and height is 200, handles are 152 tall, spanning 24 to 176. Handles
   * are built at 0 and then moved to the bounds, so every resize resets the trim range on screen.
   */
  private void setupLayout(int width, int height) {
    this.viewWidth = width;
    this.leftBound = this.handleInset;
    this.rightBound = this.viewWidth - this.leftBound;
    this.handleHeight = height - this.verticalMargin * 2;
    this.centerHandleHeight = this.handleHeight;
    this.topY = this.verticalMargin;
    this.bottomY = height - this.verticalMargin;
    this.pointer.setBounds(this.topY, this.bottomY);
    this.updateBorder();
    this.createHandles(this.trimType, 0.0F, 0.0F);
    this.startHandle.setScreenPosition((float)this.leftBound);
    this.endHandle.setScreenPosition((float)this.rightBound);
    this.touchRecord = new TrimVideoTimelineView.TouchRecord();
    this.overlayPaint = new Paint();
    this.overlayPaint.setColor(Color.BLACK);
    this.overlayPaint.setAlpha(123);
  }

  /**
   * Builds new handle objects, so highlight and long-press listeners are set again from the stored
   * flags. Since DrawnTrimHandle passes 0 as the width to its parent, handleRealEnd equals
   * rightBound.
   */
  private void createHandles(int type, float realStart, float realEnd) {
    this.startHandle = new DrawnTrimHandle(TrimHandle.HandleSide.LEFT, this.handleWidth, this.handleHeight, realStart, (float)this.topY);
    this.startHandle.setBounds(this.leftBound, this.rightBound);
    this.startHandle.setHighlighted(this.startEnabled);
    this.startHandle.setLongClickListener(new StartHandleLongClickListener(this));
    int handleTop = this.topY;
    int currentHandleHeight = this.handleHeight;
    float handleRealEnd = (float)(this.rightBound - this.startHandle.getHandleWidth());
    // A call with type 2 saves the end position and parks the hidden end handle at the right end.
    // Another type restores the saved end if the start is left of it, else uses the right end,
    // then clears the save. Example: end 600 saved; back with start 200 gives end 600, with start
    // 700 gives rightBound.
    if (type == 2) {
      this.startHandle.setSide(TrimHandle.HandleSide.CENTER);
      handleTop = this.topY;
      currentHandleHeight = this.centerHandleHeight;
      this.savedPointerPosition = realEnd;
      realEnd = handleRealEnd;
    } else if (this.savedPointerPosition > 0.0F) {
      if (realStart < this.savedPointerPosition) {
        realEnd = this.savedPointerPosition;
      } else {
        realEnd = handleRealEnd;
      }

      this.savedPointerPosition = -1.0F;
    }

    this.endHandle = new DrawnTrimHandle(TrimHandle.HandleSide.RIGHT, this.handleWidth, currentHandleHeight, realEnd, (float)handleTop);
    this.endHandle.setVisible(type != 2);
    this.endHandle.setBounds(this.leftBound, this.rightBound);
    this.endHandle.setHighlighted(this.endEnabled);
    this.endHandle.setLongClickListener(new EndHandleLongClickListener(this));
  }

  /**
   * Inverse of the screen mapping, truncated toward zero. Example: leftBound 40, rightBound 1040,
   * duration 10000 and x 290 give fraction 25 and time 2500. While editing, the list's current
   * scroll is added and the list's maximum scroll is the divisor instead.
   */
  private int pixelToTime(float screenX) {
    float fraction;
    if (this.editing) {
      fraction = (this.listView.getCurrentX() + screenX - (float)this.leftBound) * 100.0F / (float)this.listView.getMaxX();
    } else {
      fraction = (screenX - (float)this.leftBound) * 100.0F / (float)(this.rightBound - this.leftBound);
    }

    return (int)((float)this.duration * fraction / 100.0F);
  }

  /**
   * Difference between the handle's fraction of the trim width and its fraction of the whole
   * trimmed strip. Example: leftBound 40, rightBound 1040, 20 items of 100px and screen x 540 give
   * 0.5 - 0.25 = 0.25. Needs trimmedFrames to be set.
   */
  private float getHandleFraction(TrimHandle endHandle) {
    float widthScreenFraction = (endHandle.getScreenX() - (float)this.leftBound) / (float)(this.rightBound - this.leftBound);
    float thumbsScreenFraction = (endHandle.getScreenX() - (float)this.leftBound) / (float)(this.listView.getItemWidth() * this.trimmedFrames.size());
    return widthScreenFraction - thumbsScreenFraction;
  }

  /**
   * Only a move that actually shifts the handle updates that side's trim time, reports it and
   * redraws. For the start side an end of 0 is reported as the full duration.
   */
  private void moveHandle(TrimHandle handle, float xOffset) {
    if (!this.editing || this.animating) {
      if (handle.moveBy(xOffset)) {
        if (handle.getSide() == TrimHandle.HandleSide.RIGHT) {
          this.endTrim = this.pixelToTime(this.endHandle.getScreenX());
          this.notifyTrimChanged(this.startTrim, this.endTrim);
          this.trimListener.onEndTrimChanged(this.endTrim);
        } else {
          this.startTrim = this.pixelToTime(this.startHandle.getScreenX());
          this.notifyTrimChanged(this.startTrim, this.endTrim == 0 ? this.duration : this.endTrim);
          this.trimListener.onStartTrimChanged(this.startTrim);
        }

        this.invalidate();
      }

    }
  }

  /**
   * Skips a null or hidden handle, and the handle being dragged while editing, so a drag is not
   * overwritten. Outside editing it uses the mapping of setPointerPosition; while editing it maps
   * onto the trimmed strip and shifts left by the other handle's fraction of that strip, truncated
   * to whole pixels.
   */
  private void positionHandle(TrimHandle handle, int trim) {
    if (handle != null) {
      if (handle.isVisible() && (!this.editing || !handle.isDragging())) {
        float scrollX;
        if (this.editing) {
          int contentWidth = this.listView.getItemWidth() * this.trimmedFrames.size();
          float otherFraction = this.getHandleFraction(handle.getSide() == TrimHandle.HandleSide.RIGHT ? this.startHandle : this.endHandle);
          scrollX = (float)this.leftBound + (float)trim / (float)this.duration * (float)contentWidth - (float)((int)(otherFraction * (float)contentWidth));
        } else {
          scrollX = (float)this.leftBound + (float)trim / (float)this.duration * (float)(this.rightBound - this.leftBound);
        }

        handle.setScreenPosition(scrollX);
      }
    }
  }

  /**
   * Also records the flag for the handle's side so rebuilt handles keep it.
   */
  private void setHandleEnabled(TrimHandle handle, boolean on) {
    handle.setHighlighted(on);
    if (handle.getSide() == TrimHandle.HandleSide.RIGHT) {
      this.endEnabled = on;
    } else {
      this.startEnabled = on;
    }

  }

  /**
   * Type 0 dims outside the handles, type 1 dims between them, and other types draw no overlay.
   */
  private void drawOverlay(Canvas canvas) {
    if (this.trimType == 0) {
      canvas.drawRect((float)this.leftBound, (float)this.topY, this.startHandle.getScreenX(), (float)this.bottomY, this.overlayPaint);
      canvas.drawRect(this.endHandle.getScreenX(), (float)this.topY, (float)this.rightBound, (float)this.bottomY, this.overlayPaint);
    } else if (this.trimType == 1) {
      canvas.drawRect(this.startHandle.getScreenX(), (float)this.topY, this.endHandle.getScreenX(), (float)this.bottomY, this.overlayPaint);
    }

  }

  // Moves the highlighted handle by the distance matching the given time
  public void seekHandles(int time) {
    // Example: time 500, duration 10000 and a 1000px area give a 50px move; a negative time moves
    // left. The start is tried first, then a visible end, and neither may cross the other.
    float xOffset = (float)time / (float)this.duration * (float)(this.rightBound - this.leftBound);
    if (this.startHandle.isHighlighted() && this.startHandle.getPositionWithOffset(xOffset) < this.endHandle.getScreenX()) {
      this.moveHandle(this.startHandle, xOffset);
    } else if (this.endHandle.isVisible() && this.endHandle.isHighlighted() && this.endHandle.getPositionWithOffset(xOffset) > this.startHandle.getScreenX()) {
      this.moveHandle(this.endHandle, xOffset);
    }
  }

  /**
   * Times are in the units of duration; start in onTrimTypeChanged is false only for the
   * right-side handle.
   */
  public interface TrimViewListener {
    void onTrimRangeChanged(int in, int out);

    void onStartTrimChanged(int position);

    void onEndTrimChanged(int position);

    void onPointerChanged(int position);

    void onTrimTypeChanged(int type, boolean start);
  }

  /**
   * Only touchId is compared in this class, and it holds a start-trim value rather than an event
   * identifier.
   */
  private static class TouchRecord {
    private long touchId;
    private long touchTime;
    private float touchX;
    private float touchY;

    boolean matchesTouchId(long id) {
      return id == this.touchId;
    }

    void setTouchId(long id) {
      this.touchId = id;
    }

    void recordTouch(float x, float y) {
      this.touchX = x;
      this.touchY = y;
      this.touchTime = System.currentTimeMillis();
    }
  }
}
