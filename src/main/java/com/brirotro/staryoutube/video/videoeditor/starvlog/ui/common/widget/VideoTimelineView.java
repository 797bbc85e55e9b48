/*
 * Shows a horizontally scrolling strip of timeline cells in an inner RecyclerView and paints
 * markers and draggable bubbles over it, turning scroll offsets into seek percentages for a
 * listener. Touch events pass through dispatchTouchEvent, which under a lock either hands them to
 * the RecyclerView for scrolling or uses them to pick, drag and drop bubbles held by a
 * BubbleManager. Drawing happens after the RecyclerView draws its cells: drawTimeline throttles
 * and sends seek notifications, applies a requested data refresh, draws the overlays and releases
 * queued runnables once scrolling stops. The seek, scroll and drag code all share currentX and
 * maxX, so layout must have run before positions mean anything.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import unnamed.BitmapUtils;
import unnamed.BubbleManager;
import unnamed.BubbleRenderer;
import unnamed.Logger;
import unnamed.MediaUtils;
import unnamed.TimelineItem;

/**
 * Three coordinate spaces meet here. Bubble and marker positions count cells, so 4.25 is a quarter
 * into cell 4. timelineX is pixels along the content, from 0 to maxX. dragX and child locations
 * are window pixels from getLocationInWindow. Converting between them relies on itemWidth, which
 * is measured without the first cell's left margin and the last cell's right margin.
 */
public class VideoTimelineView extends FrameLayout {

    /**
     * Threshold for time which will cause notification calls (in ms). Used for avoiding too frequent position changes.
     */
    private static final int NOTIFICATION_ELAPSED_TIME_THRESHOLD = 350;

    private RecyclerView recyclerView;
    private int videoDuration;
    /**
     * Width of one cell in pixels without margins. It is 0 until the first layout that has a
     * child, and pixelsToItems divides by it, so calls before then yield Infinity or NaN.
     */
    private int itemWidth;
    /**
     * Horizontal inset of a marker icon from its line; markerY is the icon top, set in
     * initResources 2dp above the bottom of the timeline band.
     */
    private int markerOffsetX;
    private int markerY;

    private int bubbleWidth;
    private int bubbleHeight;

    /**
     * Extra space inside the first and last cells, supplied by the host; it is subtracted whenever
     * a cell's width or left edge is turned into a position.
     */
    private int firstCellMarginLeft;
    private int lastCellMarginRight;

    private Drawable musicBubble;
    private Drawable voiceBubble;
    private Drawable soundBubble;
    private Drawable trackBubble;
    private Drawable textBubble;

    /**
     * maxX is the scrollable content width in pixels (itemWidth times item count) and currentX the
     * scroll offset. Their ratio is the seek position, e.g. currentX 850 of maxX 1700 is 50%.
     */
    int maxX;
    int currentX;

    /**
     * Gates all overlay drawing in drawMarkers, bubbles included, not only the social markers.
     */
    private boolean drawMarkers;

    /**
     * Scratch array filled by getLocationInWindow in several methods; read its value before
     * another call overwrites it.
     */
    private int[] locationBuffer = new int[2];

    private int timelineHeight;
    /**
     * Cleared on every size change so the next layout re-measures itemWidth from a child.
     */
    private boolean itemWidthReady;
    private Paint linePaint;
    private Bitmap snapchatIcon;
    private Bitmap instagramIcon;

    /**
     * Created by the first addBubbleListener and null until then, which each notify loop checks.
     */
    private List<BubbleListener> bubbleListeners;

    private SeekBarListener seekBarListener;
    private PositionListener positionListener;

    /**
     * True from any touch event other than UP or CANCEL until the next UP or CANCEL; drawTimeline
     * throttles seek notifications while it holds.
     */
    private boolean userDragging;
    /**
     * Seek position in percent that was last sent to seekBarListener, or stored as the target by
     * seek calls. dispatchPositionChange only notifies when the current position differs from it
     * by more than 0.001.
     */
    private float lastNotifiedPercentage;

    /**
     * Height of the band at the top where touches scroll the strip instead of hitting bubbles;
     * bubbles are laid out relative to this y.
     */
    private int headerHeight = MediaUtils.dpToPx(40f);
    private boolean markerInstagramEnabled = true;
    private boolean markerSnapchatEnabled = true;

    private BubbleManager bubbleManager;
    /**
     * Bubbles under the last tap. A repeat tap on the same set of two or more cycles which one is
     * active.
     */
    private Set<TimelineItem> selectedBubbles = new HashSet<>();
    /**
     * Set by a DOWN in the header band so that the whole gesture goes to the RecyclerView, even if
     * the finger leaves the band.
     */
    private boolean headerTouching;

    /**
     * Time of the last throttled notification, or of the last frame whose position stayed within
     * threshold; drawTimeline waits 350 ms from it.
     */
    private long lastRedrawTime;

    private boolean invalidateData;
    /**
     * Serialises touch handling with position dispatch from drawTimeline and forceSeekUpdate.
     */
    private final Object lock = new Object();

    /**
     * True when the current DOWN activated a bubble that was inactive. It keeps the following
     * tap's UP from deactivating that same bubble at once.
     */
    private boolean bubbleActivated;

    /**
     * While set, position changes are not reported; a sideways drag of more than 10 px clears it.
     */
    private volatile boolean playMode;
    /**
     * Set on touch release so that drawTimeline reports the final position once the strip stops.
     * It is cleared by any other touch event, by a sent notification and by the programmatic
     * scroll calls.
     */
    volatile boolean seekPending;
    private long lastSeekTime;
    private float touchDownX;
    private long touchDownTime;
    /**
     * When false, only seekToPercentage is blocked; the other scroll methods ignore it.
     */
    private boolean seekEnabled = true;

    /**
     * Work deferred until the strip is idle and untouched; drawTimeline posts at most one per draw
     * pass, in FIFO order.
     */
    private Queue<Runnable> pendingRunnables = new LinkedList<>();
    private LinearInterpolator interpolator = new LinearInterpolator();
    private Handler handler = new Handler();
    /**
     * Posted by updateScrollBounds 500 ms after a layout finds currentX beyond maxX.
     */
    private Runnable scrollRunnable = new TimelineRunnable(this);
    /**
     * Last x seen by handleMove; each MOVE applies only the change since this value to the dragged
     * bubble.
     */
    private float lastTouchX;
    /**
     * Switches hit testing and drawing to the single audio bubble and its renderer. Bubble
     * activation and deactivation are disabled in this mode.
     */
    private boolean audioMode;

    /**
     * Built by setAudioMode when an audio bubble exists; selectBubbleAt and drawBubbleOverlay use
     * it only in audio mode.
     */
    public BubbleRenderer bubbleRenderer;

    public VideoTimelineView(Context context) {
        super(context);
        setupRecyclerView(context);
    }

    public VideoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupRecyclerView(context);
    }

    /**
     * Every action other than UP or CANCEL counts as dragging, including a kept DOWN. Release sets
     * seekPending so drawTimeline dispatches the resting position. Events returned via
     * super.dispatchTouchEvent reach the RecyclerView and scroll it; events answered with true or
     * false here do not.
     */
    private boolean handleTouch(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            seekPending = true;
            userDragging = false;
        } else {
            seekPending = false;
            userDragging = true;
        }

        // In play mode, a sideways drag first leaves play mode and reports the current position;
        // then the event scrolls the strip.
        if (playMode && handleTouchDrag(event)) {
            return super.dispatchTouchEvent(event);
        }

        // Touches starting within 1.5 header heights of the top (60dp with the 40dp header) belong
        // to the RecyclerView for the whole gesture, until UP or CANCEL clears headerTouching.
        if (event.getY() < headerHeight * 1.5 || headerTouching) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                headerTouching = true;
            }
            if (headerTouching) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    headerTouching = false;
                }
                return super.dispatchTouchEvent(event);
            }
        }

        // With no bubble manager, each remaining event is consumed, so the strip does not scroll
        // outside the header band and play-mode drags.
        if (bubbleManager == null) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            lastTouchX = touchDownX;
            touchDownTime = System.currentTimeMillis();
            // If no bubble is hit, false is returned for DOWN, so the rest of this gesture is not
            // delivered to this view and it does not count as dragging.
            boolean hit = selectBubbleAt(event);
            if (!hit) {
                userDragging = false;
            }
            return hit;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // handleMove yields null when nothing is dragged or there are no cells; that case
            // falls through and is consumed.
            Boolean moveResult = handleMove(event);
            if (moveResult != null) return moveResult;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Stops any edge auto-scroll started by handleMove before the drop position is
            // computed from window coordinates.
            if (!isIdle()) {
                Logger.d("abort animation ");
                stopScrolling();
            }

            updateBubbles(event);
        }

        return true;
    }

    /**
     * Measured from the DOWN x, and only ever true in play mode.
     */
    private boolean isHorizontalDrag(float x) {
        return playMode && Math.abs(x - touchDownX) > 10;
    }

    /**
     * Item width is taken once per size from the first child, minus the left margin when that
     * child is item 0. A single
     * child is also the last, so the right margin comes off too. Example: 200 px child with a 30
     * px margin gives 170, and 10 items give maxX 1700. A position beyond the new maxX schedules
     * one delayed scrollRunnable; any earlier copy is removed first.
     */
    private void updateScrollBounds() {
        if (!itemWidthReady && recyclerView.getChildCount() > 0) {
            View firstChild = recyclerView.getChildAt(0);
            itemWidth = firstChild.getWidth() - (getChildPosition(firstChild) == 0 ? firstCellMarginLeft : 0);
            if (recyclerView.getChildCount() == 1) {
                itemWidth -= lastCellMarginRight;
            }
            itemWidthReady = true;
        }
        if (itemWidthReady && recyclerView.getAdapter() != null) {
            maxX = itemWidth * recyclerView.getAdapter().getItemCount();
            if (currentX > maxX) {
                handler.removeCallbacks(scrollRunnable);
                handler.postDelayed(scrollRunnable, 500L);
            }
        }
    }

    /**
     * Deactivates every bubble, firing onBubbleDeactivated for each active one. deactivateBubble
     * skips inactive bubbles and does nothing in audio mode. bubbleManager must be set.
     */
    private void refreshBubbles() {
        if (bubbleManager.getBubbles() != null) {
            for (TimelineItem item : bubbleManager.getBubbles()) {
                deactivateBubble(item);
            }
            invalidate();
        }
    }

    /**
     * Sizes are dp converted to pixels. timelineHeight is the frame dimension plus 19dp, and
     * markerY puts the 12dp icon 2dp above its bottom. All five bubble drawables share 49×61dp
     * bounds at the origin, and drawBubbleIcon translates the canvas to place them.
     */
    private void initResources() {
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(MediaUtils.dpToPx(1.5f));

        timelineHeight = getResources().getDimensionPixelSize(R.dimen.edit_video_timeline_frame_height) + MediaUtils.dpToPx(19f);
        int size = MediaUtils.dpToPx(12f);
        markerOffsetX = MediaUtils.dpToPx(5f);
        markerY = timelineHeight - size - MediaUtils.dpToPx(2f);
        instagramIcon = BitmapFactory.decodeResource(getResources(), R.drawable.timeline_instagram);
        instagramIcon = BitmapUtils.scaleBitmap(instagramIcon, size, size, false);
        snapchatIcon = BitmapFactory.decodeResource(getResources(), R.drawable.timeline_snapchat);
        snapchatIcon = BitmapUtils.scaleBitmap(snapchatIcon, size, size, false);

        bubbleWidth = MediaUtils.dpToPx(49f);
        bubbleHeight = MediaUtils.dpToPx(61f);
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
     * Reports currentX/maxX as a percentage, e.g. 425 of 1700 gives 25. It needs an adapter with
     * items, a measured width, a positive duration and maxX above 0. Nothing is sent in play mode,
     * without a seekBarListener, or when the value is within 0.001 of the last one. When a value
     * is sent, seekPending is cleared so release handling does not repeat it.
     */
    private void dispatchPositionChange() {
        if (getAdapter() != null && getItemCount() != 0 && getWidth() != 0 && videoDuration > 0) {
            if (getMaxX() <= 0) return;
            float newPosition = (float) getCurrentX() / getMaxX() * 100f;
            if (isPositionChanged(newPosition) && seekBarListener != null) {
                lastNotifiedPercentage = newPosition;
                seekPending = false;
                notifySeek(newPosition);
                lastSeekTime = System.currentTimeMillis();
            }
        }
    }


    /**
     * Frees the two marker icon bitmaps and clears their fields.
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
     * Smooth-scrolls until the last cell comes into view; does nothing on an empty adapter.
     */
    final void scrollToLastItem() {
        int itemCount = getItemCount();
        if (itemCount <= 0) {
            return;
        }
        recyclerView.smoothScrollToPosition(itemCount - 1);
    }

    /**
     * Every event is processed under lock. A redraw is then posted so that drawTimeline can report
     * or throttle the new position, even if the RecyclerView did not move.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled;
        synchronized (lock) {
            handled = handleTouch(event);
        }
        postInvalidate();
        return handled;
    }

    /**
     * Smooth-scrolls back by the full offset to 0 at constant speed.
     */
    public void scrollToStart() {
        recyclerView.smoothScrollBy(-getCurrentX(), 0, interpolator);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public int getCurrentX() {
        return currentX;
    }

    /**
     * Requires an adapter to be set.
     */
    public int getItemCount() {
        return recyclerView.getAdapter().getItemCount();
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public float getLastNotifiedPercentage() {
        return lastNotifiedPercentage;
    }

    public int getMaxX() {
        return maxX;
    }

    /**
     * Returns timeline position in percentage, capped at 100.
     *
     * @return timeline position in percentage
     */
    public float getPositionInPercentage() {
        // A maxX of 0 gives Infinity for a positive currentX, which caps to 100, and NaN for
        // currentX 0, which is returned as is.
        float position = 100f * getCurrentX() / getMaxX();
        return position > 100 ? 100 : position;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Scrolls by the remaining distance, e.g. maxX 1700 minus currentX 500 is 1200 px.
     */
    public void scrollToEnd() {
        recyclerView.smoothScrollBy(getMaxX() - getCurrentX(), 0, interpolator);
    }

    /**
     * Overlays are painted in the RecyclerView's dispatchDraw, so it must be invalidated too, or
     * bubbles and markers would not repaint.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        recyclerView.invalidate();
    }

    /**
     * Removes every scroll listener, including the one added at setup, frees the icons and drops
     * the seek listener so that no seek callbacks follow detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recyclerView.clearOnScrollListeners();
        recycleBitmaps();
        seekBarListener = null;
    }

    /**
     * Scroll bounds are recomputed after every layout, because children are needed to measure
     * itemWidth.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateScrollBounds();
    }

    /**
     * Forces itemWidth to be re-measured on the next layout.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemWidthReady = false;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setBubbleManager(BubbleManager bubbleManager) {
        this.bubbleManager = bubbleManager;
    }

    public void setDrawMarkers(boolean drawMarkers) {
        this.drawMarkers = drawMarkers;
    }

    public void setFirstCellMarginLeft(int firstCellMarginLeft) {
        this.firstCellMarginLeft = firstCellMarginLeft;
    }

    /**
     * Picked up by the next drawTimeline, which calls notifyDataSetChanged during drawing and
     * clears the flag.
     */
    public void setInvalidateData(boolean invalidateData) {
        this.invalidateData = invalidateData;
    }

    public void setLastCellMarginRight(int lastCellMarginRight) {
        this.lastCellMarginRight = lastCellMarginRight;
    }

    public void setLastNotifiedPercentage(float lastNotifiedPercentage) {
        this.lastNotifiedPercentage = lastNotifiedPercentage;
    }

    public void setMarkerInstagramEnabled(boolean markerInstagramEnabled) {
        this.markerInstagramEnabled = markerInstagramEnabled;
    }

    public void setMarkerSnapchatEnabled(boolean markerSnapchatEnabled) {
        this.markerSnapchatEnabled = markerSnapchatEnabled;
    }

    public void setOnPlayerSeekBarListener(SeekBarListener onSeekBarListener) {
        this.seekBarListener = onSeekBarListener;
    }

    public void setPlayMode(boolean playMode) {
        this.playMode = playMode;
    }

    public void setInCountableWidth(int width) {
    }

    public interface OnScrollChangedListener {
        void onScrolled(int scrolled);
    }

    OnScrollChangedListener scrollListener;

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    public void setTimelinePositionChangedListener(PositionListener listener) {
        positionListener = listener;
    }

    /**
     * Scales the throttle threshold in drawTimeline; dispatchPositionChange sends nothing until it
     * is positive.
     */
    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * Draws the enabled markers, then either the audio overlay (audio mode with an audio bubble)
     * or the ordinary bubbles. Nothing is drawn unless drawMarkers is on, a manager is set and
     * maxX is not Integer.MAX_VALUE.
     */
    private void drawMarkers(Canvas canvas) {
        if (drawMarkers && bubbleManager != null && getMaxX() != Integer.MAX_VALUE) {
            if (markerInstagramEnabled) {
                drawMarker(canvas, instagramIcon, bubbleManager.getInstagramMarker());
            }
            if (markerSnapchatEnabled) {
                drawMarker(canvas, snapchatIcon, bubbleManager.getSnapchatMarker());
            }
            if (audioMode && bubbleManager.getAudioBubble() != null) {
                drawBubbleOverlay(canvas, bubbleManager.getAudioBubble());
            } else {
                drawBubbles(canvas, bubbleManager.getBubbles());
            }
        }
    }

    /**
     * Runs on UP. A tap (no movement, or under 5 px within 500 ms) first re-resolves overlapping
     * bubbles. Each dragged bubble is then dropped. Outside audio mode, the visible cell under its
     * window dragX gives the position; in audio mode, timelineX is divided by itemWidth. On a tap,
     * active bubbles are deactivated unless this gesture just activated one. Finally every bubble
     * stops dragging.
     */
    private void updateBubbles(MotionEvent event) {
        List<TimelineItem> timelineItems = bubbleManager.getBubbles();

        double distance = Math.abs(event.getX() - touchDownX);
        if (distance < .1 || isTapGesture(event.getX())) {
            selectOverlappingBubbles(timelineItems, event);
        }

        for (TimelineItem item : bubbleManager.getBubbles()) {
            if (item.isDragging()) {
                if (!audioMode) {
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        View v = recyclerView.getChildAt(i);
                        v.getLocationInWindow(locationBuffer);
                        int position = getChildPosition(v);
                        int width = v.getWidth();
                        if (position == 0) {
                            locationBuffer[0] += firstCellMarginLeft;
                            width -= firstCellMarginLeft;
                        }
                        if (position == getItemCount() - 1) {
                            width -= lastCellMarginRight;
                        }
                        // Example: cell 4 at window x 300, 200 px wide, with dragX 350, gives
                        // (350-300)/200 = 0.25, so position 4.25.
                        if (item.getDragX() >= locationBuffer[0] && item.getDragX() <= locationBuffer[0] + width) {
                            float currentPosition = (item.getDragX() - locationBuffer[0]) / width;
                            // A drop on the right edge gives exactly 1, which would read as the
                            // start of the next cell; 0.99 keeps it in this one.
                            if (currentPosition == 1) {
                                currentPosition = .99f;
                            }
                            currentPosition += position;
                            item.setPosition(currentPosition);
                            invalidate();
                            if (bubbleListeners != null) {
                                for (int j = 0; j < bubbleListeners.size(); j++) {
                                    bubbleListeners.get(j).onBubbleMoved(item, currentPosition);
                                }
                            }
                            // Stops at the first matching cell, so a drop on a shared edge moves
                            // the bubble only once.
                            break;
                        }
                    }
                } else {
                    float position = pixelsToItems(item.getTimelineX());
                    item.setPosition(position);
                    invalidate();
                    if (bubbleListeners != null) {
                        for (int j = 0; j < bubbleListeners.size(); j++) {
                            bubbleListeners.get(j).onBubbleMoved(item, position);
                        }
                    }
                }
            }

            // bubbleActivated is true when this gesture's DOWN activated a previously inactive
            // bubble. A tap on a new bubble therefore leaves it active, while a tap on an active
            // one deactivates it.
            if (item.isActive() && !audioMode && !bubbleActivated) {
                if (distance < .1 || isTapGesture(event.getX())) {
                    deactivateBubble(item);
                }
            }
            item.setDragging(false);
            item.onTouchReleased();
        }
    }

    /**
     * Acts only in play mode. DOWN records the start. A MOVE more than 10 px sideways leaves play
     * mode, stores and sends the current percentage, stops any fling and returns true, so the
     * event reaches the RecyclerView. Everything else returns false and handling continues in
     * handleTouch.
     */
    private boolean handleTouchDrag(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            if (isHorizontalDrag(x)) {
                playMode = false;
                lastNotifiedPercentage = (float) getCurrentX() / getMaxX() * 100;
                stopScrolling();
                notifySeek(lastNotifiedPercentage);
                return true;
            }
        }

        return false;
    }

    /**
     * A tap stays within 5 px of the DOWN x and ends within 500 ms of it. For example, 3 px after
     * 200 ms is a tap, but 3 px after 600 ms is not.
     */
    private boolean isTapGesture(float pointerX) {
        float xUp = Math.abs(pointerX - touchDownX);
        long tapDuration = System.currentTimeMillis() - touchDownTime;
        return xUp < 5f && tapDuration < 500;
    }

    private void notifySeek(float newPosition) {
        if (seekBarListener != null) {
            seekBarListener.onSeek(newPosition);
        }
    }

    /**
     * Posts ResetStateRunnable to the view's message queue, so it runs after the current event or
     * frame.
     */
    public void refresh() {
        post(new ResetStateRunnable(VideoTimelineView.this));
    }

    /**
     * Duplicates by equals are dropped, so the same runnable queued twice before the strip goes
     * idle runs once.
     */
    public void enqueueRunnable(Runnable runnable) {
        if (!pendingRunnables.contains(runnable)) {
            pendingRunnables.add(runnable);
        }
    }

    /**
     * Called from TimelineRecyclerView.dispatchDraw after the cells are drawn, so the overlays sit
     * on top of them.
     */
    protected void drawTimeline(Canvas canvas) {
        if (userDragging) {
            // Minimum change worth reporting is 300 ms of video as a percentage, e.g. a 60000 ms
            // duration gives 0.5%.
            float threshold = 300f / videoDuration * 100f;
            float diff = Math.abs((float) getCurrentX() / getMaxX() * 100f - lastNotifiedPercentage);
            if (diff >= threshold) {
                // Even past the threshold, a notification waits until 350 ms after lastRedrawTime;
                // until then another frame is requested to check again.
                if (lastRedrawTime + NOTIFICATION_ELAPSED_TIME_THRESHOLD <= System.currentTimeMillis()) {
                    synchronized (lock) {
                        dispatchPositionChange();
                    }
                    lastRedrawTime = System.currentTimeMillis();
                } else {
                    postInvalidate();
                }
            } else {
                // A frame within threshold restarts the 350 ms window, so a report goes out 350 ms
                // after the last quiet frame at the earliest.
                lastRedrawTime = System.currentTimeMillis();
            }
        } else if (seekPending && isIdle()) {
            dispatchPositionChange();
        }

        if (invalidateData) {
            getAdapter().notifyDataSetChanged();
            invalidateData = false;
        }
        drawMarkers(canvas);
        // Deferred runnables run only while the strip is still and untouched, one per frame. They
        // go through post, so they do not run inside drawing.
        if (!userDragging && isIdle()) {
            Runnable poll = pendingRunnables.poll();
            if (poll != null) {
                post(poll);
            }
        }
    }

    /**
     * Hit-tests the DOWN point and returns false when the manager has no bubble list. In audio
     * mode, the audio bubble is selected on every DOWN, and only the return value reflects whether
     * the touch hit it, tested with the renderer's width. Otherwise visible bubbles are tested
     * from the end of the list, which is drawn last and so on top, and the first hit is selected.
     */
    private boolean selectBubbleAt(MotionEvent event) {
        List<TimelineItem> timelineItems = bubbleManager.getBubbles();
        if (timelineItems == null) return false;

        if (audioMode && bubbleManager.getAudioBubble() != null) {
            boolean bubbleSelected = bubbleManager.getAudioBubble().contains(event.getX(), event.getY(), (int) bubbleRenderer.getWidth(), bubbleHeight);
            selectBubble(timelineItems, bubbleManager.getAudioBubble(), event.getY());
            invalidate();
            return bubbleSelected;
        } else {
            boolean bubbleSelected = false;
            for (int i = timelineItems.size() - 1; i >= 0; i--) {
                TimelineItem item = timelineItems.get(i);
                if (!item.isVisible()) continue;
                boolean intersects = item.contains(event.getX(), event.getY(), bubbleWidth, bubbleHeight);
                if (intersects) {
                    bubbleSelected = true;
                    selectBubble(timelineItems, item, event.getY());
                    invalidate();
                    break;
                }
            }
            return bubbleSelected;
        }
    }

    /**
     * Deactivates every other bubble before activating this one, records it as the manager's
     * selection and notifies listeners. For an already active bubble, it only clears
     * bubbleActivated, which lets the coming tap UP deactivate it. No effect in audio mode.
     */
    private void activateBubble(TimelineItem item) {
        if (audioMode) return;

        if (!item.isActive()) {
            refreshBubbles();
            item.setActive(true);
            bubbleActivated = true;
            bubbleManager.setSelectedBubble(item);
            if (bubbleListeners != null) {
                for (int i = 0; i < bubbleListeners.size(); i++) {
                    bubbleListeners.get(i).onBubbleActivated(item);
                }
            }
        } else {
            bubbleActivated = false;
        }
    }

    /**
     * Only forwards the value to positionListener; it does not scroll the strip.
     */
    public void setCurrentTime(float position) {
        if (positionListener != null) {
            positionListener.onPositionChanged(position);
        }
    }

    /**
     * Also forgets the last overlapping set, so the next tap does not cycle.
     */
    public void clearSelection() {
        refreshBubbles();
        selectedBubbles.clear();
    }

    /**
     * Scroll state 0 is RecyclerView.SCROLL_STATE_IDLE: no drag, fling or smooth scroll is in
     * progress.
     */
    public boolean isIdle() {
        return recyclerView.getScrollState() == 0;
    }

    /**
     * Does nothing for inactive bubbles or in audio mode. Otherwise it also ends dragging and
     * clears the manager's selection, whichever bubble the manager had selected.
     */
    private void deactivateBubble(TimelineItem item) {
        if (!item.isActive() || audioMode) return;
        item.setActive(false);
        item.setDragging(false);
        bubbleManager.setSelectedBubble(null);
        if (bubbleListeners != null) {
            for (int i = 0; i < bubbleListeners.size(); i++) {
                bubbleListeners.get(i).onBubbleDeactivated(item);
            }
        }
    }

    /**
     * Converts content pixels to a cell position, e.g. 850 px at 200 px per cell is 4.25.
     */
    public float pixelsToItems(float pixels) {
        return pixels / itemWidth;
    }

    /**
     * Moves the first dragging bubble by the x change since the last event, keeping dragX (window)
     * and timelineX (content) in step. It returns true when the move was applied or clamped, or
     * when the move still looks like a tap. It returns false in the 10% edge zones that start
     * auto-scroll, and null when nothing is dragging or no cell exists.
     */
    private Boolean handleMove(MotionEvent event) {
        if (isTapGesture(event.getX())) return true; // ignore small movements right after touch down
        if (recyclerView.getChildCount() > 0) {
            float x = event.getX();
            float delta = x - lastTouchX;
            lastTouchX = x;
            for (TimelineItem item : bubbleManager.getBubbles()) {
                if (item.isDragging()) {
                    // left follows the window position and right the content position.
                    float left = item.getDragX() + delta;
                    float right = item.getTimelineX() + delta;
                    // Dragging before the content start pins the bubble to the first child's inner
                    // left edge, at timelineX 0.
                    if (right < 0) {
                        recyclerView.getChildAt(0).getLocationInWindow(locationBuffer);
                        item.setDragX(locationBuffer[0] + firstCellMarginLeft);
                        item.setTimelineX(0);
                        if (!isIdle()) {
                            Logger.d("abort animation ");
                            stopScrolling();
                        }
                        return true;
                    } else if (right > getMaxX()) {
                        ViewGroup viewGroup = recyclerView;
                        View v = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
                        v.getLocationInWindow(locationBuffer);
                        item.setDragX(locationBuffer[0] + v.getWidth() - lastCellMarginRight);
                        item.setTimelineX(getMaxX() - .1f);
                        if (!isIdle()) {
                            Logger.d("abort animation ");
                            stopScrolling();
                        }
                        return true;
                    }
                    // Entering the right 10% of the view auto-scrolls to the end unless 95% is
                    // already scrolled; on a 1000 px view, x 950 qualifies. Moving back inside the
                    // zone while scrolling stops the scroll.
                    float fraction = (float) getCurrentX() / getMaxX();
                    if (event.getX() > getWidth() * .9f && fraction < .95f && !audioMode) {
                        if (isIdle()) {
                            scrollToEnd();
                            item.setDragX(left);
                            item.setTimelineX(right);
                            Logger.d("scroll to %d", getMaxX());
                        }

                        return false;
                    } else if (!isIdle() && event.getX() > getWidth() * .1f) {
                        Logger.d("abort animation to right side");
                        stopScrolling();
                    }
                    // The left 10% mirrors this toward the start. During either edge scroll,
                    // drawBubbles keeps the bubble within the content edges. Neither edge zone
                    // applies in audio mode.
                    if (event.getX() < getWidth() * .1f && !audioMode) {

                        if (isIdle()) {
                            stopScrolling();
                            scrollToStart();
                            Logger.d("scroll to 0 ");
                        }

                        return false;
                    } else if (!isIdle() && event.getX() > getWidth() * .9f) {
                        Logger.d("abort animation to left side");
                        stopScrolling();
                    }

                    item.setDragX(left);
                    item.setTimelineX(right);
                    invalidate();
                    return true;
                }
            }
        }
        return null;
    }

    /**
     * Reports the current position now, outside the draw pass. It is still skipped in play mode or
     * when unchanged, and seekPending ends false either way.
     */
    public void forceSeekUpdate() {
        synchronized (lock) {
            seekPending = true;
            dispatchPositionChange();
            seekPending = false;
        }
    }

    /**
     * pos is a fraction of the strip. For example, 0.25 stores 25% as already reported, then
     * smooth-scrolls by 0.25×1700 − 100 = 325 px when maxX is 1700 and currentX is 100. Storing
     * the target first and clearing seekPending keeps the scroll from being echoed back as a seek.
     */
    public void seekToPercentage(float pos) {
        if (!seekEnabled) return;
        lastNotifiedPercentage = pos * 100;
        seekPending = false;
        recyclerView.smoothScrollBy((int) (pos * getMaxX() - getCurrentX()), 0);
        postInvalidate();
    }

    public void stopScrolling() {
        recyclerView.stopScroll();
    }

    /**
     * Text bubbles use the text drawable; others pick one by audio type 0 to 3, and any other type
     * yields null.
     */
    private Drawable getBubbleDrawable(TimelineItem item) {
        Drawable drawable = null;
        if (item.isText()) {
            drawable = textBubble;
        } else {
            int type = item.getAudioData().getType();
            if (type == 0) {
                drawable = musicBubble;
            } else if (type == 1) {
                drawable = trackBubble;
            } else if (type == 2) {
                drawable = soundBubble;
            } else if (type == 3) {
                drawable = voiceBubble;
            }
        }
        return drawable;
    }

    /**
     * Always false in play mode, so playback-driven scrolling is never reported as a seek.
     */
    private boolean isPositionChanged(float newPosition) {
        return !playMode && Math.abs(newPosition - lastNotifiedPercentage) > 0.001;
    }

    public void removeBubbleListener(BubbleListener listener) {
        if (bubbleListeners != null) {
            bubbleListeners.remove(listener);
        }
    }

    public void setSeekEnabled(boolean enabled) {
        seekEnabled = enabled;
    }

    public boolean isUserDragging() {
        return userDragging;
    }

    /**
     * onBubbleMoved receives the new cell position, such as 4.25.
     */
    public interface BubbleListener {
        void onBubbleActivated(TimelineItem item);

        void onBubbleDeactivated(TimelineItem item);

        void onBubbleMoved(TimelineItem item, float position);
    }

    /**
     * Jumps without animation, then always sends the percentage to seekBarListener, bypassing the
     * change check in dispatchPositionChange.
     */
    public void seekToFraction(float fraction) {
        scrollToFraction(fraction, 0);
        notifySeek(fraction * 100);
    }

    /**
     * Collects the dragged bubble and every visible bubble under the tap, topmost first. If the
     * previous tap hit the same set of two or more and one of them is active, the bottom-most of
     * the stack is selected, which moves it to the top. Repeated taps therefore cycle through the
     * stack. Any other set replaces the remembered one.
     */
    private void selectOverlappingBubbles(List<TimelineItem> timelineItems, MotionEvent event) {
        List<TimelineItem> list = new ArrayList<>();

        for (int i = timelineItems.size() - 1; i >= 0; i--) {
            TimelineItem item = timelineItems.get(i);
            if (item.isDragging()) {
                list.add(item);
                continue;
            }
            if (!item.isVisible()) continue;
            boolean intersects = item.contains(event.getX(), event.getY(), bubbleWidth, bubbleHeight);
            if (intersects) {
                list.add(item);
            }
        }
        HashSet<TimelineItem> hashSet = new HashSet<>(list);
        boolean isMultipleSelection = !selectedBubbles.isEmpty() && selectedBubbles.size() >= 2 && selectedBubbles.equals(hashSet);
        if (!isMultipleSelection) {
            selectedBubbles = hashSet;
        }
        Logger.d("Is Multiple Bubble Selection: %s", isMultipleSelection);
        if (isMultipleSelection) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isActive()) {
                    TimelineItem item = list.get(list.size() - 1);
                    selectBubble(timelineItems, item, event.getY());
                    Logger.d("Next bubble was selected.");
                    invalidate();
                    break;
                }
            }
        }
    }

    /**
     * Brings the bubble to the top, activates it and starts a drag from its current x and the
     * touch y. It also converts the cell position to content pixels, e.g. position 4.25 with maxX
     * 1700 over 10 cells gives 722.5.
     */
    private void selectBubble(List<TimelineItem> timelineItems, TimelineItem item, float y) {
        moveBubbleToFront(timelineItems, item);

        activateBubble(item);
        item.setDragging(true);
        item.setTouchPoint(item.getLocationX(), y);
        item.setTimelineX(getMaxX() * item.getPosition() / getItemCount());
    }

    /**
     * Modifies the manager's own list. A bubble not in it yet, such as a new caption's, is added.
     */
    private void moveBubbleToFront(List<TimelineItem> timelineItems, TimelineItem item) {
        if (timelineItems == null) return;
        timelineItems.remove(item);
        timelineItems.add(item);
    }

    /**
     * Programmatic selection: marks the bubble active and selected without deactivating others,
     * touching bubbleActivated or calling listeners.
     */
    public void selectItem(TimelineItem item) {
        List<TimelineItem> timelineItems = bubbleManager.getBubbles();
        moveBubbleToFront(timelineItems, item);

        item.setActive(true);
        item.setTimelineX(getMaxX() * item.getPosition() / getItemCount());

        bubbleManager.setSelectedBubble(item);
        invalidate();
    }

    /**
     * Places the audio bubble relative to the view's centre, x = width/2 + timelineX − currentX,
     * e.g. 500 + 400 − 300 = 600. The same x is stored as its location for hit testing.
     */
    private void drawBubbleOverlay(Canvas canvas, TimelineItem item) {
        float middle = getMeasuredWidth() / 2f;
        item.setLocation((int) (middle + item.getTimelineX() - getCurrentX()), headerHeight);
        bubbleRenderer.draw(canvas, middle + item.getTimelineX() - getCurrentX());
    }

    /**
     * Inactive bubbles are drawn at half opacity (alpha 128).
     */
    private void drawBubbleIcon(Canvas canvas, TimelineItem item, float x, float y) {
        canvas.save();

        canvas.translate(x, y);
        Drawable drawable = getBubbleDrawable(item);
        drawable.setAlpha(item.isActive() ? 255 : 128);
        drawable.draw(canvas);

        canvas.restore();
    }

    /**
     * A dragged bubble is drawn at its window dragX. While the strip scrolls and the first or last
     * cell is visible, the bubble is pinned to that cell's inner edge and the scroll stops. Other
     * bubbles are placed in the visible cell their position falls in, or just left of the first
     * visible cell when they belong to the cell before it. Only the first case also stores the
     * drawn location for hit testing.
     */
    private void drawBubbles(Canvas canvas, List<TimelineItem> timelineItems) {
        View firstChild = recyclerView.getChildAt(0);
        if (firstChild == null) return;
        int firstItemIndex = getChildPosition(firstChild);
        ViewGroup viewGroup = recyclerView;
        View lastChild = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
        int lastItemIndex = getChildPosition(lastChild);

        for (TimelineItem item : timelineItems) {
            item.prepareDraw();

            if (item.isDragging()) {
                if (!isIdle()) {
                    if (lastItemIndex == getItemCount() - 1) {
                        lastChild.getLocationInWindow(locationBuffer);
                        if (item.getDragX() > locationBuffer[0] + lastChild.getWidth() - lastCellMarginRight) {
                            item.setDragX(locationBuffer[0] + lastChild.getWidth() - lastCellMarginRight);
                            stopScrolling();
                            Logger.d("abort animation ");
                        }
                    }
                    if (firstItemIndex == 0) {
                        firstChild.getLocationInWindow(locationBuffer);
                        int minX = locationBuffer[0] + firstCellMarginLeft;
                        if (item.getDragX() < minX) {

                            item.setDragX(minX);
                            stopScrolling();
                            Logger.d("abort animation ");
                        }
                    }
                }
                drawBubbleIcon(canvas, item, item.getDragX(), headerHeight * 0.93f);
                continue;
            }
            if (item.getPosition() >= firstItemIndex && item.getPosition() < firstItemIndex + recyclerView.getChildCount() && item.getPosition() != -1) {

                // Example: first visible cell 3 and position 5.4 give child index 2 and fraction
                // 0.4; a 200 px child puts the bubble 80 px in.
                float v1 = item.getPosition() - firstItemIndex;
                int index = (int) v1;
                v1 -= index;
                View child = recyclerView.getChildAt(index);

                child.getLocationInWindow(locationBuffer);
                int childWidth = child.getWidth();
                if (index == 0 && firstItemIndex == 0) {
                    locationBuffer[0] += firstCellMarginLeft;
                    childWidth -= firstCellMarginLeft;
                }
                if (getChildPosition(child) == getItemCount() - 1) {
                    childWidth -= lastCellMarginRight;
                }
                float offset = childWidth * v1;
                item.setLocation(locationBuffer[0] + (int) offset, headerHeight);

                drawBubbleIcon(canvas, item, locationBuffer[0] + offset, headerHeight * 0.93f);
                continue;
            }
            if (firstItemIndex - item.getPosition() <= 1 && firstItemIndex - item.getPosition() > 0) {
                View child = recyclerView.getChildAt(0);

                // Example: first visible cell 4 and position 3.75 give v1 = 0.25, so the bubble is
                // drawn a quarter of a child width left of child 0.
                float v1 = 1 - (item.getPosition() - (int) item.getPosition());
                child.getLocationInWindow(locationBuffer);
                drawBubbleIcon(canvas, item, locationBuffer[0] - child.getWidth() * v1, headerHeight * 0.93f);
            }
        }
    }

    /**
     * Draws a vertical line the height of the timeline band, with the icon beside it, at a cell
     * position. Positions of -1 or outside the visible cells are skipped. The fraction within the
     * cell is scaled by itemWidth, not by the child's own width, and no margins are applied.
     */
    public void drawMarker(Canvas canvas, Bitmap icon, float position) {
        View v = recyclerView.getChildAt(0);
        if (v == null) {
            return;
        }
        int firstItemIndex = getChildPosition(v);

        if (firstItemIndex > position || position >= firstItemIndex + recyclerView.getChildCount() || position == -1)
            return;

        float v1 = position - firstItemIndex;
        int index = (int) v1;

        recyclerView.getChildAt(index).getLocationInWindow(locationBuffer);
        canvas.save();
        canvas.translate(locationBuffer[0] + itemWidth * (v1 - index), 0);

        canvas.drawLine(0, 0, 0, timelineHeight, linePaint);
        canvas.drawBitmap(icon, markerOffsetX, markerY, null);

        canvas.restore();
    }

    private int getChildPosition(View view) {
        return recyclerView.getChildAdapterPosition(view);
    }

    /**
     * Builds the horizontal strip that fills this view and does not overscroll;
     * setClipToPadding(false) lets cells draw into the padding. The scroll listener added here is
     * removed on detach.
     */
    private void setupRecyclerView(Context context) {
        recyclerView = new TimelineRecyclerView(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layout);
        recyclerView.addOnScrollListener(new VideoTimelineScrollListener(VideoTimelineView.this));
        addView(recyclerView);
        initResources();
    }

    /**
     * Like seekToFraction, but notifies the given listener instead of seekBarListener; a null
     * listener means it only scrolls.
     */
    public void scrollToFractionAndNotify(float fraction, SeekBarListener listener) {
        scrollToFraction(fraction, 0);
        if (listener != null) {
            listener.onSeek(fraction * 100);
        }
    }

    /**
     * offset is an absolute content position in pixels; the strip scrolls instantly by its
     * distance from currentX.
     */
    public void scrollToX(int offset) {
        seekPending = false;
        recyclerView.scrollBy(offset - getCurrentX(), 0);
        postInvalidate();
    }

    /**
     * Jumps instantly to fraction×maxX; e.g. 0.5 of 1700 from currentX 300 scrolls 550 px. It
     * marks that percentage as reported and clears seekPending so the jump is not echoed.
     */
    public void scrollToFraction(float fraction, int duration) {
        lastNotifiedPercentage = fraction * 100;
        seekPending = false;
        recyclerView.scrollBy((int) (fraction * getMaxX() - getCurrentX()), 0);
        postInvalidate();
    }

    /**
     * Requires bubbleManager. The renderer is rebuilt only when an audio bubble exists; otherwise
     * the previous renderer is kept.
     */
    public void setAudioMode(boolean audioMode) {
        this.audioMode = audioMode;
        bubbleManager.setAudioMode(this.audioMode);
        if (bubbleManager.getAudioBubble() != null) {
            AudioData data = bubbleManager.getAudioBubble().getAudioData();
            bubbleRenderer = new BubbleRenderer(getContext(), data.getType(), headerHeight * 0.93f, bubbleHeight, data.getTitle());
        }
    }

    /**
     * Adding the same listener twice makes it receive each event twice.
     */
    public void addBubbleListener(BubbleListener listener) {
        if (bubbleListeners == null) {
            bubbleListeners = new ArrayList<>();
        }
        bubbleListeners.add(listener);
    }

    /**
     * RecyclerView that paints the timeline overlays through drawTimeline after drawing its cells.
     */
    private class TimelineRecyclerView extends RecyclerView {

        public TimelineRecyclerView(Context context) {
            super(context);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            drawTimeline(canvas);
        }
    }

    /**
     * Receives seek positions as percentages of the strip.
     */
    public interface SeekBarListener {
        void onSeek(float percentage);
    }

    /**
     * Receives the values passed to setCurrentTime unchanged.
     */
    public interface PositionListener {
        void onPositionChanged(float newPosition);
    }
}
