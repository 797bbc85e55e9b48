/*
 * Draws trim handles, dimmed regions and a centre line over a scrolling frame timeline, and turns
 * drags on the handles into trim percentages. Handle positions are kept in timeline content
 * pixels. They become screen x by adding half the timeline's width and subtracting its current
 * scroll x. A touch down picks a handle, and each move shifts it by the content-space change,
 * scrolling the timeline when the handle nears either edge; on release the final percentages go to
 * the listener. Handles are rebuilt on every size change, so the stored trim positions are
 * reapplied in the posted step of setFrames.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.VideoTimelineView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo.VideoTimelineAdapter;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.Thumbnailer;

import java.util.List;

import unnamed.MediaUtils;
import unnamed.Logger;

@SuppressWarnings("WeakerAccess, FieldCanBeLocal")
public class TrimTimelineView extends FrameLayout {

    /**
     * Handle callbacks get a handle's content x as a percentage of the timeline's max x.
     */
    public interface TrimViewListener {
        void onPositionChanged(float currentTime);

        void onStartHandleChanged(float percentage);

        void onEndHandleChanged(float percentage);

        void onTrimRangeChanged(float startPercentage, float endPercentage);
    }

    VideoTimelineView timelineView;

    private List<VideoFrame> frames;
    private VideoTimelineAdapter adapter;
    private int viewWidth;
    private Paint linePaint;
    private Paint dimPaint;
    private DrawnTrimHandle startHandle;
    private DrawnTrimHandle endHandle;
    private int handleWidth;
    private int handleHeight;
    private int trackTop;
    private int trackBottom;
    /**
     * Requested handle positions, kept so that setFrames can apply them to handles that exist by
     * the time its posted step runs.
     */
    private float startTrimPosX;
    private float endTrimPosX;

    /**
     * Selection flags that createHandles copies into new handles, so a rebuild keeps the current
     * highlight.
     */
    private boolean startEnabled = true;
    private boolean endEnabled = false;

    private int trackHeight;
    private int verticalMargin;

    private int lastWidth;
    private int lastHeight;

    boolean autoScrolling;
    /**
     * The content x of the previous touch event; each move measures its delta from it.
     */
    private float touchOffset;
    float lastTouchX;
    private int startX;
    private int endX;

    TrimViewListener viewListener;

    private Thumbnailer frameExtractor;

    public TrimTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The timeline content at x = currentX is drawn at this screen x.
        float centerX = timelineView.getMeasuredWidth() / 2.0f;

        canvas.drawLine(centerX, trackTop, centerX, trackBottom, linePaint);

        drawDimmedRegions(canvas, centerX);

        // A handle is drawn only when its content x lies within half a width of currentX, that is,
        // on screen. Example: with width 1000 and currentX 2000, a handle at 2300 draws at 2300 +
        // 500 - 2000 = 800.
        if (startHandle.getScreenX() >= timelineView.getCurrentX() - centerX &&
                startHandle.getScreenX() <= timelineView.getCurrentX() + centerX) {
            startHandle.drawHandleAt(canvas, startHandle.getScreenX() + centerX - timelineView.getCurrentX());
        }
        if (endHandle.getScreenX() >= timelineView.getCurrentX() - centerX &&
                endHandle.getScreenX() <= timelineView.getCurrentX() + centerX) {
            endHandle.drawHandleAt(canvas, endHandle.getScreenX() + centerX - timelineView.getCurrentX());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Maps the touch to content x. Example: with currentX 2000 and a view 1000 wide, a
                // touch at 100 gives 2000 + 100 - 500 = 1600.
                touchOffset = timelineView.getCurrentX() + event.getX() - getMeasuredWidth() / 2;
                float startTouch = startHandle.hitTest(touchOffset, event.getY());
                float endTouch = endHandle.hitTest(touchOffset, event.getY());
                // hitTest returns -1 on a miss. When both handles are hit, the smaller result
                // wins, and a tie goes to the start handle. Returning true consumes the down, so
                // the timeline never sees it.
                if (startTouch != -1 && (endTouch == -1 || (startTouch <= endTouch))) {
                    startHandle.setDragging(true);
                    setHandleSelected(startHandle, true);
                    setHandleSelected(endHandle, false);
                    return true;
                } else if (endTouch != -1 && (startTouch == -1 || (endTouch <= startTouch))) {
                    endHandle.setDragging(true);
                    setHandleSelected(endHandle, true);
                    setHandleSelected(startHandle, false);
                    return true;
                }
            }
            // A down that hits neither handle falls through to the timeline, which can then
            // scroll.
            break;
            case MotionEvent.ACTION_MOVE: {
                // onTouchMove returns false after moving a handle, and this returns that false
                // without passing the move on; null falls through to the timeline.
                Boolean result = onTouchMove(event.getX());
                if (result != null) {
                    return result;
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (startHandle.isDragging() || endHandle.isDragging()) {
                    Logger.d("start trim " + startHandle.getScreenX() + "; end trim " + endHandle.getScreenX());
                    // Stops any auto-scroll that the drag started.
                    if (!timelineView.isIdle()) {
                        timelineView.stopScrolling();
                    }
                    // A down sets at most one handle to dragging, so this check alone decides
                    // which callback fires.
                    if (startHandle.isDragging()) {
                        viewListener.onStartHandleChanged(getHandlePercent(startHandle));
                    } else {
                        viewListener.onEndHandleChanged(getHandlePercent(endHandle));
                    }

                    viewListener.onTrimRangeChanged(getHandlePercent(startHandle), getHandlePercent(endHandle));
                    invalidate();
                    // Dragging flags are cleared after the callbacks, so a later release that did
                    // not follow a drag falls through.
                    startHandle.setDragging(false);
                    endHandle.setDragging(false);
                    return true;
                }
            }
            break;
        }

        return super.dispatchTouchEvent(event);
    }

    public float getLeftHandleFramePosition() {
        // Converts the start handle's content x with the timeline's pixelsToItems.
        return timelineView.pixelsToItems(startHandle.getScreenX());
    }

    public float getLeftHandlePosition() {
        return startHandle.getScreenX();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Handles exist only after the first size change, and frameExtractor only after setFrames,
        // hence the null checks.
        if (startHandle != null) {
            startHandle.release();
        }
        if (endHandle != null) {
            endHandle.release();
        }
        if (frameExtractor != null) {
            frameExtractor.clearQueue();
            frameExtractor = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Rebuilds only on a real size change. A rebuild recreates the handles at 0 and the view
        // width, dropping the positions they had.
        if (lastWidth != getWidth() || getHeight() != lastHeight) {
            updateLayout(getWidth(), getHeight());
        }

        lastWidth = getWidth();
        lastHeight = getHeight();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        timelineView.setAdapter(adapter);
    }

    /**
     * If the handles do not exist yet, only the value is stored; the posted step in setFrames
     * applies it later.
     */
    public void setEndTrimPosX(float posX) {
        endTrimPosX = posX;
        if (endHandle != null) {
            endHandle.setScreenPosition(endTrimPosX);
        }
    }

    public void setStartTrimPosX(float posX) {
        startTrimPosX = posX;
        if (startHandle != null) {
            startHandle.setScreenPosition(startTrimPosX);
        }
    }

    public void setTrimViewListener(TrimViewListener listener) {
        this.viewListener = listener;
    }

    public void startExtraction() {
        if (frameExtractor != null) {
            frameExtractor.start();
        }
    }

    public void stopExtraction() {
        if (frameExtractor != null) {
            frameExtractor.stop();
        }
    }

    public void setFrames(final List<VideoFrame> frames, final int sideMargin, final boolean doExtract) {
        adapter = new VideoTimelineAdapter();

        adapter.setStartMargin(sideMargin);
        adapter.setEndMargin(sideMargin);

        timelineView.setDrawMarkers(false);
        timelineView.setFirstCellMarginLeft(sideMargin);
        timelineView.setLastCellMarginRight(sideMargin);

        // Each call creates a new extractor; its listener posts a full adapter refresh for every
        // extracted frame.
        frameExtractor = new Thumbnailer();
        frameExtractor.setListener(frame -> post(() -> adapter.notifyDataSetChanged()));
        // Runs in a later UI-thread message. It attaches the frames, starts extraction when asked,
        // and moves the handles to the stored trim positions.
        post(() -> {
            this.frames = frames;
            adapter.setFrames(this.frames);
            timelineView.setAdapter(adapter);
            if (doExtract) {
                frameExtractor.enqueueFrames(this.frames);
            }
            // Both handles are created together in createHandles, so checking one covers both.
            if (startHandle != null) {
                startHandle.setScreenPosition(startTrimPosX);
                endHandle.setScreenPosition(endTrimPosX);
            }
        });
    }

    public void scrollTo(int offset) {
        timelineView.scrollToX(offset);
    }

    private void initViews(Context context) {
        handleWidth = getResources().getDimensionPixelSize(R.dimen.trim_tools_handler_width);
        verticalMargin = MediaUtils.dpToPx(12.0f);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The vertical margins match trackTop and trackBottom set in updateLayout, so the handles
        // line up with the timeline.
        layoutParams.setMargins(0, verticalMargin, 0, verticalMargin);

        timelineView = new InvalidatingTimelineView(this, context);
        timelineView.setLayoutParams(layoutParams);
        timelineView.setSeekEnabled(true);
        timelineView.setOnScrollChangedListener(new TrimTimelineScrollListener(this));
        addView(timelineView);
    }

    private void updateLayout(int w, int h) {
        viewWidth = w;

        startX = 0;
        // startX is 0, so endX equals the view width.
        endX = viewWidth - startX;

        int verticalMargin = this.verticalMargin;
        // Example: a height of 100 and a margin of 30 give a 40-pixel track from y 30 to y 70, and
        // handles 40 pixels tall.
        trackHeight = h - verticalMargin * 2;
        handleHeight = trackHeight;
        trackTop = verticalMargin;
        trackBottom = h - verticalMargin;

        // Handles are made at 0 and then moved, so each rebuild puts them at the two ends of the
        // view's width.
        createHandles(0, 0);
        startHandle.setScreenPosition(startX);
        endHandle.setScreenPosition(endX);

        dimPaint = new Paint();
        dimPaint.setColor(Color.BLACK);
        // An alpha of 123 out of 255 gives about half-transparent black.
        dimPaint.setAlpha(123);

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAlpha(123);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(MediaUtils.dpToPx(2.5f));
    }

    private void createHandles(float window, float length) {
        startHandle = new DrawnTrimHandle(TrimHandle.HandleSide.LEFT, handleWidth, handleHeight, window, trackTop);
        startHandle.setHighlighted(startEnabled);

        int height = handleHeight;
        int offside = trackTop;
        startHandle.getHandleWidth();
        endHandle = new DrawnTrimHandle(TrimHandle.HandleSide.RIGHT, handleWidth, height, length, offside);
        endHandle.setHighlighted(endEnabled);
    }

    Boolean onTouchMove(float touchX) {
        // The same content-x mapping as on touch down.
        float currentX = timelineView.getCurrentX() + touchX - getMeasuredWidth() / 2.0f;

        // The content-space change since the previous event. Example: from 1600 to 1650 gives dX
        // 50.
        float dX = currentX - touchOffset;

        lastTouchX = touchX;
        touchOffset = currentX;

        autoScrolling = false;

        // The start handle moves only if its new position stays at or above 0 and strictly left of
        // the end handle; any other move is ignored.
        if (startHandle.isVisible() && startHandle.isDragging()
                && startHandle.getPositionWithOffset(dX) >= 0 && startHandle.getPositionWithOffset(dX) < endHandle.getScreenX()) {
            moveHandle(startHandle, dX);

            // The edge zone is the outer 10% of the width on each side. Example: with width 1000
            // and currentX 2000, a handle below 1600 scrolls toward the start, and one above 2400
            // scrolls toward the end.
            if (startHandle.getScreenX() < timelineView.getCurrentX() - viewWidth / 2 + viewWidth * 0.1f) {
                autoScrolling = true;
                // Scrolling starts only from idle, so repeated moves do not restart it.
                if (timelineView.isIdle()) {
                    timelineView.scrollToStart();
                }
            } else if (startHandle.getScreenX() > timelineView.getCurrentX() + viewWidth / 2 - viewWidth * 0.1f) {
                autoScrolling = true;
                if (timelineView.isIdle()) {
                    timelineView.scrollToEnd();
                }
            } else {
                if (!timelineView.isIdle()) {
                    timelineView.stopScrolling();
                }
            }
            return false;
        }
        if (endHandle.isVisible() && endHandle.isDragging()
                && endHandle.getPositionWithOffset(dX) > startHandle.getScreenX() && endHandle.getPositionWithOffset(dX) <= timelineView.getMaxX()) {
            moveHandle(endHandle, dX);

            if (endHandle.getScreenX() < timelineView.getCurrentX() - viewWidth / 2 + viewWidth * 0.1f) {
                autoScrolling = true;
                if (timelineView.isIdle()) {
                    timelineView.scrollToStart();
                }
            } else if (endHandle.getScreenX() > timelineView.getCurrentX() + viewWidth / 2 - viewWidth * 0.1f) {
                autoScrolling = true;
                if (timelineView.isIdle()) {
                    timelineView.scrollToEnd();
                }
            } else {
                if (!timelineView.isIdle()) {
                    timelineView.stopScrolling();
                }
            }
            return false;
        }
        // A drag whose move was rejected stops any auto-scroll.
        if ((startHandle.isVisible() && startHandle.isDragging() || endHandle.isVisible() && endHandle.isDragging())
                && !timelineView.isIdle()) {
            timelineView.stopScrolling();
        }
        // null tells dispatchTouchEvent to pass the move to the timeline.
        return null;
    }

    private void moveHandle(TrimHandle handle, float offset) {
        // The callbacks and the redraw happen only when moveBy returns true.
        if (handle.moveBy(offset)) {
            if (handle.getSide() == TrimHandle.HandleSide.RIGHT) {
                viewListener.onEndHandleChanged(getHandlePercent(endHandle));
            } else {
                viewListener.onStartHandleChanged(getHandlePercent(startHandle));
            }
            invalidate();
        }
    }

    private void setHandleSelected(TrimHandle handle, boolean selected) {
        handle.setHighlighted(selected);
        if (handle.getSide() == TrimHandle.HandleSide.RIGHT) {
            endEnabled = selected;
        } else {
            startEnabled = selected;
        }
    }

    private void drawDimmedRegions(Canvas canvas, float centerX) {
        // The left dim runs from content 0 to the start handle, and the right dim from the end
        // handle to the timeline's max x, both shifted to screen x.
        canvas.drawRect(centerX - timelineView.getCurrentX(), trackTop,
                startHandle.getScreenX() + centerX - timelineView.getCurrentX(), trackBottom, dimPaint);

        canvas.drawRect(endHandle.getScreenX() + centerX - timelineView.getCurrentX(), trackTop,
                centerX + timelineView.getMaxX() - timelineView.getCurrentX(), trackBottom, dimPaint);
    }

    private float getHandlePercent(TrimHandle handle) {
        // Example: a handle at 300 with a max x of 1200 gives 25.
        return 100f * handle.getScreenX() / timelineView.getMaxX();
    }
}
