/*
 * Wraps a ThumbnailHorizontalListView that fills the frame, and draws over it marker lines with
 * icons and audio or text bubbles taken from a BubbleManager. It also turns the list's scroll
 * position into percentage seek callbacks. Each touch passes through dispatchTouchEvent, under a
 * lock, to handleTouchEvent. There a drag during play mode ends play mode, touches in the top
 * strip go to the list for scrolling, and the rest select, drag and drop bubbles. Once the list's
 * scroller has stopped, dispatchDraw reports seeks, draws the overlays and posts one queued task
 * per frame. Bubble and marker positions are fractional item indices: the integer part is the
 * adapter position and the fraction is the offset across that thumbnail.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter.FrameTrimAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import unnamed.BubbleManager;
import unnamed.MediaUtils;
import unnamed.BitmapUtils;
import unnamed.TimelineItem;
import unnamed.Logger;

/**
 * A view for showing video in timeline
 */
@Deprecated
public class VideoTimelineListView extends FrameLayout implements TimelineMarker {
    /**
     * The only child view; scroll position, maxX and the scroller all come from it.
     */
    private ThumbnailHorizontalListView listView;

    /**
     * Set on UP or CANCEL so that the next idle dispatchDraw sends one final seek;
     * notifySeekChanged and seekToPercentage clear it.
     */
    private volatile boolean touchReleased;
    /**
     * Width of the first laid-out child, re-read on the first layout after each size change.
     */
    private int itemWidth;

    private boolean itemWidthValid;
    /**
     * Sets the drag-seek threshold in dispatchDraw; while it is zero or negative,
     * notifySeekChanged reports nothing.
     */
    private int videoDuration;

    /**
     * Kept on a 0 to 100 scale, while seekToPercentage takes a 0 to 1 fraction and multiplies it
     * by 100.
     */
    private float lastNotifiedPercentage;

    /**
     * Set by a DOWN inside the top strip, so that every later event of that gesture goes to the
     * list until UP clears it.
     */
    private boolean topAreaTouched;

    // mark if the SeekBar is seeking because we have drag
    private boolean dragging;

    /**
     * While true, shouldNotifyPercentage blocks seek callbacks, and handleSeekTouch watches for a
     * drag that clears it.
     */
    private volatile boolean playMode;

    /**
     * Cleared on detach, so no callback reaches it afterwards.
     */
    private SeekListener seekListener;

    /**
     * Touches above 1.5 times this height count as the top strip, and bubbles are drawn 0.93 times
     * this height down.
     */
    private int timelineHeight = MediaUtils.dpToPx(40);

    private Paint paint;
    private BubbleListener bubbleListener;
    private BubbleManager bubbleManager;
    /**
     * A shared buffer for getLocationInWindow; its contents are meaningful only right after such a
     * call.
     */
    private int[] tmpLocation = new int[2];
    private Bitmap instagramIcon;
    private Bitmap snapchatIcon;

    /**
     * The height of the frame resource plus 19 dp; it sets the length of each marker line.
     */
    private int frameHeight;
    /**
     * Horizontal offset of a marker icon from its line, in the translated canvas.
     */
    private int markerOffsetX;
    /**
     * Places the 12 dp icon so its bottom sits 2 dp above the end of the marker line.
     */
    private int markerOffsetY;

    private Drawable musicBubble;
    private Drawable trackBubble;
    private Drawable soundBubble;
    private Drawable textBubble;
    private Drawable voiceBubble;
    /**
     * When false, drawOverlays draws neither markers nor bubbles.
     */
    private boolean drawMarkers;
    /**
     * X of the last DOWN, used by the tap and drag thresholds.
     */
    private float downX;
    /**
     * X of the previous event, so that each MOVE shifts a dragged bubble by only its own delta.
     */
    private float lastX;

    private int bubbleWidth;
    private int bubbleHeight;
    /**
     * Time of the last DOWN, used by isTapGesture's 500 ms limit.
     */
    private long downTime;
    private boolean showInstagramMarker = true;
    private boolean showSnapchatMarker = true;
    /**
     * The bubbles under the previous tap; a new tap over the same set of two or more bubbles
     * cycles the selection instead of replacing the set.
     */
    private Set<TimelineItem> selectedBubbles = new HashSet<>();

    /**
     * True when the current gesture's DOWN selected a bubble that was not yet active, so the UP
     * that follows does not deselect it again.
     */
    private boolean bubbleTapHandled;
    /**
     * A request to call notifyDataSetInvalidated on the adapter, carried out and cleared on the
     * next idle draw.
     */
    private boolean invalidateData;

    /**
     * When false, dispatchTouchEvent returns false for every event.
     */
    private boolean touchEnabled = true;

    /**
     * Pixels at the start of the adapter-position-0 thumbnail that bubbles are kept out of; bubble
     * maths shifts that thumbnail's left edge right by this amount.
     */
    private int firstCellMarginLeft;
    private int lastCellMarginRight;

    // Guards touch handling and seek notification
    private final Object lock = new Object();

    /**
     * Time of the last drag seek, which limits drag seeks to one every 350 ms.
     */
    private long lastSeekTime = 0;
    private long lastNotifyTime = 0;

    // Tasks posted once the timeline is idle
    private Queue<Runnable> pendingTasks = new LinkedList<>();

    public VideoTimelineListView(Context context) {
        super(context);
        init(context);
    }

    public VideoTimelineListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The list is added as a full-size child before the overlays are set up, since the
        // overlays read their positions from its children.
        listView = new ThumbnailHorizontalListView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(layoutParams);
        addView(listView);
        initPaintsAndIcons();
    }

    /**
     * Decodes both marker icons and scales them to 12 dp squares. All five bubble drawables get
     * the same 49 by 61 dp bounds from 0,0, so a canvas translate puts a bubble's top-left corner
     * at the translated point.
     */
    private void initPaintsAndIcons() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(MediaUtils.dpToPx(1.5f));
        frameHeight = getResources().getDimensionPixelSize(R.dimen.edit_video_timeline_frame_height) + MediaUtils.dpToPx(19);

        int iconWidth = MediaUtils.dpToPx(12);
        int iconHeight = iconWidth;
        markerOffsetX = MediaUtils.dpToPx(5);
        markerOffsetY = frameHeight - iconHeight - MediaUtils.dpToPx(2);

        instagramIcon = BitmapFactory.decodeResource(getResources(), R.drawable.timeline_instagram);
        instagramIcon = BitmapUtils.scaleBitmap(instagramIcon, iconWidth, iconHeight, false);

        snapchatIcon = BitmapFactory.decodeResource(getResources(), R.drawable.timeline_snapchat);
        snapchatIcon = BitmapUtils.scaleBitmap(snapchatIcon, iconWidth, iconHeight, false);

        bubbleWidth = MediaUtils.dpToPx(49);
        bubbleHeight = MediaUtils.dpToPx(61);

        musicBubble = getContext().getResources().getDrawable(R.drawable.timeline_bubble_music);
        musicBubble.setBounds(0, 0, bubbleWidth, bubbleHeight);

        voiceBubble = getContext().getResources().getDrawable(R.drawable.timeline_bubble_voice);
        voiceBubble.setBounds(0, 0, bubbleWidth, bubbleHeight);

        textBubble = getContext().getResources().getDrawable(R.drawable.timeline_bubble_text);
        textBubble.setBounds(0, 0, bubbleWidth, bubbleHeight);

        soundBubble = getContext().getResources().getDrawable(R.drawable.timeline_bubble_sound);
        soundBubble.setBounds(0, 0, bubbleWidth, bubbleHeight);

        trackBubble = getContext().getResources().getDrawable(R.drawable.timeline_bubble_track);
        trackBubble.setBounds(0, 0, bubbleWidth, bubbleHeight);
    }

    /**
     * Frees the two marker icons when the view is detached.
     */
    private void recycleBitmaps() {
        if (!instagramIcon.isRecycled()) {
            instagramIcon.recycle();
            instagramIcon = null;
        }

        if (!snapchatIcon.isRecycled()) {
            snapchatIcon.recycle();
            snapchatIcon = null;
        }
    }

    /**
     * Nothing is drawn while getMaxX() returns Integer.MAX_VALUE; bubbles are drawn after the
     * markers and so appear on top of them.
     */
    private void drawOverlays(Canvas canvas) {
        if (drawMarkers && bubbleManager != null && getMaxX() != Integer.MAX_VALUE) {
            if (showInstagramMarker) {
                drawMarker(canvas, instagramIcon, bubbleManager.getInstagramMarker());
            }
            if (showSnapchatMarker) {
                drawMarker(canvas, snapchatIcon, bubbleManager.getSnapchatMarker());
            }
            drawBubbles(canvas, bubbleManager.getBubbles());
        }
    }

    /**
     * Reads the width only once per size change, and only after the list has at least one child.
     */
    private void updateItemWidth() {
        if (!itemWidthValid && listView.getChildCount() > 0) {
            itemWidth = listView.getChildAt(0).getWidth();
            itemWidthValid = true;
        }
    }

    /**
     * Goes through every bubble so that each active one fires onBubbleDeselected, then redraws.
     */
    private void clearBubbleSelection() {
        if (bubbleManager.getBubbles() != null) {
            for (TimelineItem item : bubbleManager.getBubbles()) {
                deselectBubble(item);
            }
            invalidate();
        }
    }

    /**
     * Acts only on an active item, so the listener gets one deselection event per bubble that was
     * actually selected.
     */
    private void deselectBubble(TimelineItem item) {
        if (item.isActive()) {
            item.setActive(false);
            item.setDragging(false);
            if (bubbleListener != null) {
                bubbleListener.onBubbleDeselected(item);
            }
        }
    }

    /**
     * Selecting an inactive bubble first clears the others, so at most one bubble is active. A
     * bubble that is already active leaves bubbleTapHandled false, so a tap's UP will deselect it,
     * which makes a tap toggle the bubble.
     */
    private void selectBubble(TimelineItem item) {
        if (!item.isActive()) {
            clearBubbleSelection();
            item.setActive(true);
            bubbleTapHandled = true;
            if (bubbleListener != null) {
                bubbleListener.onBubbleSelected(item);
            }
        } else {
            bubbleTapHandled = false;
        }
    }

    /**
     * A tap means under 5 px of horizontal travel and under 500 ms since DOWN; for example, 3 px
     * after 200 ms is a tap, while 3 px after 600 ms is not.
     */
    private boolean isTapGesture(float currentX) {
        //Stronger condition for the tap
        float xPassed = Math.abs(currentX - downX);
        long currentTime = System.currentTimeMillis();
        return xPassed < 5f && (currentTime - downTime < 500);
    }

    /**
     * Only in play mode; more than 10 px from downX in either direction counts as a drag.
     */
    private boolean isDragBeyondThreshold(float x) {
        return playMode && Math.abs(x - downX) > 10f;
    }

    public ListAdapter getAdapter() {
        return listView.getAdapter();
    }

    public int getCurrentX() {
        return listView.getCurrentX();
    }

    public int getItemCount() {
        return listView.getAdapter().getCount();
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public float getLastNotifiedPercentage() {
        return lastNotifiedPercentage;
    }

    public int getMaxX() {
        return listView.getMaxX();
    }

    /**
     * Returns a value on a 0 to 100 scale, capped at 100; for example, currentX 150 with maxX 600
     * gives 25.
     */
    public float getPositionInPercentage() {
        float percentage = getCurrentX() * 100f / getMaxX();
        if (percentage > 100f) {
            percentage = 100f;
        }
        return percentage;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmaps();
        seekListener = null;
    }

    @Override
    // Caches the item width once children are laid out
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateItemWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemWidthValid = false;
    }

    /**
     * Takes a 0 to 1 fraction: 0.25 with maxX 800 scrolls to 200 over the given duration and
     * records 25 as already notified. Clearing touchReleased stops the idle draw from sending a
     * release seek back for this scroll.
     */
    public void seekToPercentage(float percentage, int duration) {
        lastNotifiedPercentage = percentage * 100;
        touchReleased = false;
        listView.scrollTo((int) (percentage * getMaxX()), duration);
        postInvalidate();
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * The list uses this width in its maxX formula while it fills in children.
     */
    public void setInCountableWidth(int inCountableWidth) {
        listView.setInCountableWidth(inCountableWidth);
    }

    public void setPlayMode(boolean playMode) {
        this.playMode = playMode;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setOnPlayerSeekBarListener(SeekListener seekListener) {
        this.seekListener = seekListener;
    }

    public void setBubbleManager(BubbleManager bubbleManager) {
        this.bubbleManager = bubbleManager;
    }

    public void setOnPlayerSeekBarBubbleListener(BubbleListener bubbleListener) {
        this.bubbleListener = bubbleListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Without touch, gestures pass through to the views behind.
        if (!touchEnabled) {
            return false;
        }
        boolean res;
        synchronized (lock) {
            res = handleTouchEvent(event);
        }
        postInvalidate();
        return res;
    }

    /**
     * Works in a fixed order: release flags, then the play-mode drag check, then top-strip
     * scrolling, then bubble handling. Any event that is not UP or CANCEL marks the timeline as
     * dragging.
     */
    private boolean handleTouchEvent(MotionEvent event) {
        // mark if the touch is released
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchReleased = true;
            dragging = false;
        } else {
            touchReleased = false;
            dragging = true;
        }

        // Only a drag past the threshold in play mode reaches the list from here; any other
        // play-mode event falls through to the checks below.
        if (playMode) {
            if (handleSeekTouch(event)) {
                return super.dispatchTouchEvent(event);
            }
        }

        if (event.getY() < timelineHeight * 1.5 || topAreaTouched) {
            // if touch starts on the top area, or the top area was already touched in a previous dispatch,
            // then delegate touch to listView to handle horizontal scroll events
            // if topAreaTouched and touchEvent is up, then set topAreaTouched to false for next slide
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                topAreaTouched = true;
            }

            if (topAreaTouched) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    topAreaTouched = false;
                }
                return super.dispatchTouchEvent(event);
            }

        }
        // Without a bubble manager, events below the top strip are consumed and do nothing.
        if (bubbleManager == null) {
            return true;
        }

        //Handle touch on the bubble
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Records where and when the gesture started, for the tap and drag tests and for
            // bubble move deltas.
            downX = event.getX();
            lastX = downX;
            downTime = System.currentTimeMillis();
            return handleBubbleDown(event);

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A null result means no bubble is being dragged or the list has no children; the
            // event is then still consumed at the end.
            Boolean resDragMove = handleDragMove(event);
            if (resDragMove != null) {
                return resDragMove;
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Stops any edge auto-scroll that a bubble drag started before the dropped bubble's
            // position is worked out.
            if (!isScrollerFinished()) {
                Logger.d("abort animation ");
                stopScroll();
            }
            processBubbleTouch(event);
        }
        return true;
    }

    /**
     * On DOWN it only records the start point and returns false. On a MOVE past the threshold it
     * leaves play mode, stops scrolling and reports the current position on a 0 to 100 scale, then
     * returns true so that the caller passes the event to the list.
     */
    private boolean handleSeekTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downTime = System.currentTimeMillis();

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            //Drag threshold for dragging the timeline
            if (isDragBeyondThreshold(event.getX())) {
                playMode = false;
                float percent = (float) getCurrentX() / getMaxX() * 100;

                stopScroll();
                seekListener.onSeek(percent);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true or false to consume the event, or null when nothing was handled. Tap-sized
     * moves are swallowed. The first dragging bubble found is moved by the delta since the last
     * event. When the end thumbnails are laid out, the bubble is clamped to their edges. Near
     * either side of the view, the list auto-scrolls.
     */
    private Boolean handleDragMove(MotionEvent event) {
        if (isTapGesture(event.getX())) {
            return true;
        }
        if (listView.getChildCount() <= 0) {
            return null;
        }
        //check if bubble selected

        float x = event.getX();
        float dx = x - lastX;
        lastX = x;
        List<TimelineItem> timelineItems = bubbleManager.getBubbles();
        for (TimelineItem timelineItem : timelineItems) {
            if (timelineItem.isDragging()) {
                float positionX = timelineItem.getDragX() + dx;
                int minOffset = 0;
                // The left clamp applies only while adapter position 0 is the first child; its
                // window x plus the margin is the smallest x allowed.
                int positionFirstFrame = getItemIndexAt(0);
                if (positionFirstFrame == 0) {
                    listView.getChildAt(0).getLocationInWindow(tmpLocation);
                    minOffset = tmpLocation[0] + firstCellMarginLeft;
                    if (positionX < minOffset) {
                        timelineItem.setDragX(minOffset);
                        if (!isScrollerFinished()) {
                            Logger.d("abort animation ");
                            stopScroll();
                        }
                        return true;
                    }
                }
                // The right clamp applies only while the last adapter item is the last child, and
                // stops at that thumbnail's right edge.
                int positionLastFrame = getItemIndexAt(listView.getChildCount() - 1);
                if (positionLastFrame + 1 == listView.getAdapter().getCount()) {
                    View lastFrame = listView.getChildAt(listView.getChildCount() - 1);
                    lastFrame.getLocationInWindow(tmpLocation);
                    int maxOffset = tmpLocation[0] + lastFrame.getWidth();
                    if (positionX > maxOffset) {
                        timelineItem.setDragX(maxOffset);
                        if (!isScrollerFinished()) {
                            Logger.d("abort animation ");
                            stopScroll();
                        }
                        return true;
                    }

                }
                float currentPercent = (float) getCurrentX() / (float) getMaxX();
                // When the finger is in the rightmost 10 percent, an idle scroller starts a scroll
                // to maxX with a duration of getCount() * 500, for example 6000 for 12 items, and
                // the bubble keeps its new x.
                if (event.getX() > getWidth() * 0.9f && currentPercent < 95f) {
                    if (isScrollerFinished()) {
                        listView.scrollTo(getMaxX(), getAdapter().getCount() * 2000 / 4);
                        timelineItem.setDragX(positionX);
                        Logger.d("scroll to %d", getMaxX());
                    }
                    return false;
                } else {
                    if (!isScrollerFinished() && event.getX() > getWidth() * 0.1f) {
                        Logger.d("abort animation to right side");
                        stopScroll();
                    }
                }
                // When the finger is in the leftmost 10 percent, an idle scroller starts a scroll
                // back to 0 with a duration of 10000; the bubble's x is not updated on this path.
                if (event.getX() < getWidth() * 0.1f) {
                    if (isScrollerFinished()) {
                        stopScroll();
                        listView.scrollTo(0, 10000);
                        Logger.d("scroll to 0 ");
                    }
                    return false;
                } else {
                    if (!isScrollerFinished() && event.getX() > getWidth() * 0.9f) {
                        Logger.d("abort animation to left side");
                        stopScroll();
                    }
                }
                // The normal case moves the bubble by exactly the finger's delta since the
                // previous event.
                timelineItem.setDragX(positionX);
                invalidate();
                return true;
            }
        }
        return null;
    }

    /**
     * Searches from the end of the list, which is the order they are drawn in, so the bubble drawn
     * on top wins when several overlap the touch point.
     */
    private boolean handleBubbleDown(MotionEvent event) {
        List<TimelineItem> items = this.bubbleManager.getBubbles();
        int itemSize = items.size();
        for (int i = itemSize - 1; i >= 0; i--) {
            TimelineItem item = items.get(i);
            if (item.isVisible()) {
                if (item.contains(event.getX(), event.getY(), bubbleWidth, bubbleHeight)) {
                    bringBubbleToFront(items, item, event.getY());
                    invalidate();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on UP. A tap first goes to the multi-selection cycling. Then each dragged bubble's x is
     * turned into a fractional position by finding the thumbnail under it. For example, a bubble
     * at x 140 over position 3, whose thumbnail spans 100 to 180 in the window, gets alpha 0.5,
     * position 3.5 and onBubbleMoved(item, 3, 0.5). Every bubble ends with dragging cleared and
     * onTouchReleased called.
     */
    private void processBubbleTouch(MotionEvent event) {
        List<TimelineItem> items = bubbleManager.getBubbles();
        double travelled = Math.abs(event.getX() - downX);
        if (travelled < 0.1 || isTapGesture(event.getX())) {
            handleMultiSelection(items, event);
        }
        // Read again because handleMultiSelection can reorder the bubbles through moveBubbleToEnd.
        items = bubbleManager.getBubbles();
        for (TimelineItem item : items) {

            if (item.isDragging()) {
                int childCount = listView.getChildCount();
                // If the x sits exactly on the edge shared by two thumbnails, both match, and the
                // later thumbnail's position is the one kept.
                for (int i = 0; i < childCount; i++) {
                    View child = listView.getChildAt(i);
                    child.getLocationInWindow(tmpLocation);
                    int position = getItemIndex(child);
                    int width = child.getWidth();
                    if (position == 0) {
                        tmpLocation[0] += firstCellMarginLeft;
                        width -= firstCellMarginLeft;
                    }

                    if (item.getDragX() >= tmpLocation[0] && item.getDragX() <= tmpLocation[0] + width) {
                        float alpha = (item.getDragX() - tmpLocation[0]) / (float) width;
                        if (alpha == 1f) {
                            alpha = 0.99f; // if 1 , it jump to last
                        }
                        float positionInItem = position + alpha;
                        item.setPosition(positionInItem);
                        if (bubbleListener != null) {
                            bubbleListener.onBubbleMoved(item, position, alpha);
                        }
                    }
                }
                invalidate();
            }
            if (item.isActive()) {
                //Deselect bubble on tap
                if (!bubbleTapHandled && (travelled < 0.1 || isTapGesture(event.getX()))) {
                    deselectBubble(item);
                }
            }
            // Clearing dragging on every item ends the drag state for the whole timeline, not just
            // for the moved bubble.
            item.setDragging(false);
            item.onTouchReleased();
        }
    }

    /**
     * Collects dragging bubbles and visible bubbles hit by the point, top-most first. If the set
     * matches the previous tap's set of two or more and one of them is active, the bottom-most is
     * brought to front. It is then first in the list on the next tap, and the new bottom-most
     * moves up, so repeated taps cycle through the stack.
     */
    private void handleMultiSelection(List<TimelineItem> items, MotionEvent event) {
        List<TimelineItem> bubblesUnderPoint = new ArrayList<>();
        for (int i = items.size() - 1; i >= 0; i--) {
            TimelineItem item = items.get(i);
            if (item.isDragging()) {
                bubblesUnderPoint.add(item);
            } else if (item.isVisible() && item.contains(event.getX(), event.getY(), bubbleWidth, bubbleHeight)) {
                bubblesUnderPoint.add(item);
            }
        }
        Set<TimelineItem> newlySelectedBubbles = new HashSet<>(bubblesUnderPoint);
        boolean isMultipleSelectiion;
        if (!selectedBubbles.isEmpty() &&
                selectedBubbles.size() >= 2 &&
                selectedBubbles.equals(newlySelectedBubbles)) {
            isMultipleSelectiion = true;
        } else {
            // A different set replaces the remembered one, so cycling starts only from the second
            // tap on the same stack.
            selectedBubbles = newlySelectedBubbles;
            isMultipleSelectiion = false;
        }
        Logger.d("Is Multiple Bubble Selection: %s", isMultipleSelectiion);
        if (isMultipleSelectiion) {
            // pick the last bubble under the point when one of them is selected
            for (int i = 0; i < bubblesUnderPoint.size(); i++) {
                TimelineItem bubble = bubblesUnderPoint.get(i);
                if (bubble.isActive()) {
                    bringBubbleToFront(items, bubblesUnderPoint.get(bubblesUnderPoint.size() - 1), event.getY());
                    Logger.d("Next bubble was selected.");
                    invalidate();
                    return;
                }
            }
        }
    }

    /**
     * The order matters: moving the bubble to the end makes it draw last and be hit first;
     * selecting it clears the others; then it is marked dragging at the touch row.
     */
    private void bringBubbleToFront(List<TimelineItem> items, TimelineItem item, float y) {
        moveBubbleToEnd(items, item);
        selectBubble(item);
        item.setDragging(true);
        item.setTouchPoint(item.getLocationX(), y);
    }

    private void moveBubbleToEnd(List<TimelineItem> items, TimelineItem item) {
        items.remove(item);
        items.add(item); // Always move to end
    }

    /**
     * Handles three cases. A dragged bubble is drawn at its drag x. A bubble whose position falls
     * within the visible thumbnails is placed by its fraction across that thumbnail. A bubble less
     * than one item before the first visible thumbnail is drawn to the left of that thumbnail.
     * Position -1 is never drawn by the second case.
     */
    private void drawBubbles(Canvas canvas, List<TimelineItem> items) {
        View firstFrame = listView.getChildAt(0);
        if (firstFrame == null) {
            return;
        }
        int firstPosition = getItemIndex(firstFrame);
        View lastFrame = listView.getChildAt(listView.getChildCount() - 1);
        int lastPosition = getItemIndex(lastFrame);
        for (TimelineItem item : items) {
            item.prepareDraw();

            if (item.isDragging()) {
                //Stop scrolling when the dragged item reaches the view bounds
                if (!isScrollerFinished()) {
                    // While an auto-scroll runs, the dragged bubble is clamped to the last
                    // thumbnail's right edge when the last adapter item is shown, otherwise to the
                    // first thumbnail's left edge plus margin when position 0 is shown, and the
                    // scroll is stopped.
                    if (lastPosition == getAdapter().getCount() - 1) {
                        lastFrame.getLocationInWindow(tmpLocation);
                        if (tmpLocation[0] + lastFrame.getWidth() < item.getDragX()) {
                            item.setDragX(tmpLocation[0] + lastFrame.getWidth());
                            stopScroll();
                            Logger.d("abort animation ");
                        }
                    } else if (firstPosition == 0) {
                        firstFrame.getLocationInWindow(tmpLocation);
                        int minOffSet = tmpLocation[0] + firstCellMarginLeft;
                        if (tmpLocation[0] + firstCellMarginLeft > item.getDragX()) {
                            item.setDragX(minOffSet);

                            stopScroll();
                            Logger.d("abort animation ");
                        }
                    }

                }

                canvas.save();
                canvas.translate(item.getDragX(), timelineHeight * 0.93f);
                Drawable drawable = getBubbleDrawable(item);
                drawable.setAlpha(item.isActive() ? 255 : 128);
                drawable.draw(canvas);
                canvas.restore();
                continue;
            }
            // Example: first visible position 5 and bubble position 6.25 give child 1 and alpha
            // 0.25, so the bubble is drawn a quarter of the way across that child. setLocation
            // records this drawn x.
            if (firstPosition <= item.getPosition() && item.getPosition() < firstPosition + listView.getChildCount() && item.getPosition() != -1) {
                float itemInViewPosition = item.getPosition() - firstPosition;
                int offsetInItem = (int) itemInViewPosition;
                float alpha = itemInViewPosition - offsetInItem;
                View view = listView.getChildAt(offsetInItem);
                Drawable drawable = getBubbleDrawable(item);
                if (drawable != null) {
                    drawable.setAlpha(item.isActive() ? 255 : 128);
                    view.getLocationInWindow(tmpLocation);
                    int viewWidth = view.getWidth();
                    if (offsetInItem == 0 && firstPosition == 0) {
                        tmpLocation[0] += firstCellMarginLeft;
                        viewWidth -= firstCellMarginLeft;
                    }

                    item.setLocation(tmpLocation[0] + (int) (viewWidth * alpha), timelineHeight);
                    canvas.save();
                    canvas.translate(tmpLocation[0] + viewWidth * alpha, timelineHeight * 0.93f);
                    drawable.draw(canvas);
                    canvas.restore();
                }
                continue;
            }
            // Example: first visible position 5 and bubble position 4.75 give a gap of 0.25, and
            // alpha 1 - 0.75 = 0.25, so the bubble is drawn a quarter of a child width to the left
            // of child 0.
            if (firstPosition - item.getPosition() <= 1 && firstPosition - item.getPosition() > 0) {
                // item bubble in invisible frame
                View view = listView.getChildAt(0);
                float alpha = 1 - (item.getPosition() - (int) item.getPosition());
                Drawable drawable = getBubbleDrawable(item);
                if (drawable != null) {
                    drawable.setAlpha(item.isActive() ? 255 : 128);
                    view.getLocationInWindow(tmpLocation);
                    canvas.save();
                    canvas.translate(tmpLocation[0] - view.getWidth() * alpha, timelineHeight * 0.93f);
                    drawable.draw(canvas);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Text items get the text bubble. Audio types 0 to 3 map to music, track, sound and voice. Any
     * other type returns null, which the placed and off-screen drawing paths skip.
     */
    private Drawable getBubbleDrawable(TimelineItem item) {
        if (item.isText()) { //For text
            return textBubble;
        }
        int type = item.getAudioData().getType();
        if (type == 0) {
            return musicBubble;
        } else if (type == 1) {
            return trackBubble;
        } else if (type == 2) {
            return soundBubble;
        } else if (type == 3) {
            return voiceBubble;
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Exceptions from drawing the list are logged, so the seek logic and overlays below still
        // run.
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            Logger.error(e);
        }
        if (isScrollerFinished()) {
            if (dragging) {
                // Moves smaller than 300 / videoDuration * 100 percent are ignored; for example, a
                // videoDuration of 30000 gives a 1 percent threshold.
                float dragThresholdPercent = (200.0f * 1.5f) / (float) videoDuration * 100.0f;
                float positionInPercentage = (float) getCurrentX() / (float) getMaxX() * 100;
                if (Math.abs(positionInPercentage - lastNotifiedPercentage) >= dragThresholdPercent) {
                    long currentTime = System.currentTimeMillis();
                    if (lastSeekTime + 350 <= currentTime) {
                        synchronized (lock) {
                            notifySeekChanged();
                        }
                        lastSeekTime = System.currentTimeMillis();
                    } else {
                        // A seek that is due but throttled asks for another frame, so that it is
                        // retried once the 350 ms have passed.
                        postInvalidate();
                    }
                } else {
                    // A move below the threshold resets the clock, so the next larger move waits a
                    // full 350 ms before its seek.
                    lastSeekTime = System.currentTimeMillis();
                }
            } else if (touchReleased) {
                notifySeekChanged();
            }

            if (invalidateData && getAdapter() instanceof BaseAdapter) { // don't need invalidate every frame
                ((BaseAdapter) getAdapter()).notifyDataSetInvalidated();
                invalidateData = false;
            }
        }
        drawOverlays(canvas);
        // At most one pending task is posted per frame, and only while the timeline is neither
        // dragging nor scrolling.
        if (!dragging && isScrollerFinished()) {
            Runnable runnable = pendingTasks.poll();
            if (runnable != null) {
                post(runnable);
            }
        }
    }

    /**
     * Does nothing without items, width, a positive duration or a positive maxX. Otherwise it
     * reports the position on a 0 to 100 scale, records it as notified and clears touchReleased,
     * so a release produces a single callback.
     */
    private void notifySeekChanged() {
        if (getAdapter() == null || getAdapter().getCount() == 0 || getWidth() == 0 || videoDuration <= 0 || getMaxX() <= 0) {
            return;
        }

        float percentage = (float) getCurrentX() / getMaxX() * 100;
        if (shouldNotifyPercentage(percentage)) {
            if (seekListener != null) {
                boolean wasDragging = dragging;
                lastNotifiedPercentage = percentage;
                touchReleased = false;
                seekListener.onSeek(percentage);
                lastNotifyTime = System.currentTimeMillis();
            }
        }
    }

    private boolean isScrollerFinished() {
        // A finished scroller is what dispatchDraw and the drag code treat as the list being idle.
        return listView.getScroller().isFinished();
    }

    private void stopScroll() { //To abort current scroll action
        listView.getScroller().abortAnimation();
    }

    /**
     * Takes a fractional item index like a bubble position, and draws a vertical line frameHeight
     * tall from the top at that x, with the icon beside it. Nothing is drawn unless the index
     * falls within the visible children.
     */
    public void drawMarker(Canvas canvas, Bitmap bitmap, float timelinePositionInItem) {
        View firstFrame = listView.getChildAt(0);
        if (firstFrame == null) {
            return;
        }
        int firstPosition = getItemIndex(firstFrame);
        if (firstPosition <= timelinePositionInItem && timelinePositionInItem < firstPosition + listView.getChildCount() && timelinePositionInItem != -1) {
            float itemInViewPosition = timelinePositionInItem - firstPosition;
            int offsetInItem = (int) itemInViewPosition;
            float alpha = itemInViewPosition - offsetInItem;

            View view = listView.getChildAt(offsetInItem);
            view.getLocationInWindow(tmpLocation);
            canvas.save();
            canvas.translate(tmpLocation[0] + view.getWidth() * alpha, 0);
            canvas.drawLine(0, 0, 0, frameHeight, paint);
            canvas.drawBitmap(bitmap, markerOffsetX, markerOffsetY, null);
            canvas.restore();
        }
    }

    private int getItemIndexAt(int index) {
        // Relies on each child's tag being a FrameTrimAdapter.FramePosition that holds the child's
        // adapter position.
        return ((FrameTrimAdapter.FramePosition) listView.getChildAt(index).getTag()).getPosition();
    }

    private int getItemIndex(View view) {
        return ((FrameTrimAdapter.FramePosition) view.getTag()).getPosition();
    }

    private boolean shouldNotifyPercentage(float percentage) {
        // Blocked in play mode, and requires a change of more than 0.05 on the 0 to 100 scale; for
        // example, moving from 25.00 to 25.04 is not reported.
        return !playMode && Math.abs(percentage - lastNotifiedPercentage) > 0.05;
    }

    public void setDrawMarkers(boolean drawMarkers) {
        this.drawMarkers = drawMarkers;
    }

    /**
     * Carried out on the next draw with an idle scroller, and only when the adapter is a
     * BaseAdapter.
     */
    public void setInvalidateData(boolean needInvalidate) {
        invalidateData = needInvalidate;
    }

    public void setMarkerInstagramEnabled(boolean enabled) {
        showInstagramMarker = enabled;
    }

    public void setMarkerSnapchatEnabled(boolean enabled) {
        showSnapchatMarker = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setFirstCellMarginLeft(int firstCellMarginLeft) {
        this.firstCellMarginLeft = firstCellMarginLeft;
    }

    public void setLastCellMarginRight(int lastCellMarginRight) {
        this.lastCellMarginRight = lastCellMarginRight;
    }

    /**
     * Expects the same 0 to 100 scale that notifySeekChanged stores.
     */
    public void setLastNotifiedPercentage(float lastNotifiedPercentage) {
        this.lastNotifiedPercentage = lastNotifiedPercentage;
    }

    public interface SeekListener {
        /**
         * Receives the position as a percentage from 0 to 100 of the scroll range.
         */
        void onSeek(float percentage);
    }

    public interface BubbleListener {
        void onBubbleSelected(TimelineItem item);

        /**
         * Receives the adapter position of the thumbnail the bubble was dropped on and the
         * fraction across it, below 1.
         */
        void onBubbleMoved(TimelineItem item, int position, float alpha);

        void onBubbleDeselected(TimelineItem item);
    }
}
