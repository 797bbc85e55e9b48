/*
 * AdapterView that scrolls sideways by placing its children at a content offset rather than by
 * scrolling the view. A GestureDetector sees every touch after the children do: onDown stops the
 * Scroller and onFling starts a fling, and scrollTo starts an animated scroll. Each layout pass
 * reads the scroller, keeps the offset between 0 and maxX, then drops, adds and places children by
 * how far the offset moved. While the scroller runs, each pass queues another, which makes the
 * motion animate.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A horizontally scrolling list of adapter views. Children are laid out left to right from
 * currentX; a scroll or fling moves nextX, and the next layout pass recycles the children that
 * left the screen, adds the ones that came in and moves them all. maxX is unknown
 * (Integer.MAX_VALUE) until the last item has been laid out.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    ListAdapter adapter;
    /**
     * Adapter index of the item just left of the first child; -1 while the first child is item 0.
     */
    int leftViewIndex = -1;
    /**
     * Adapter index of the next item to add after the last child.
     */
    private int rightViewIndex = 0;
    /**
     * Offset applied by the last layout pass; nextX is the offset the next pass moves to.
     */
    int currentX;
    int nextX;
    private int maxX = Integer.MAX_VALUE;
    /**
     * Left edge of the first child in view coordinates; it is 0 or negative once items have
     * scrolled off.
     */
    private int displayOffset = 0;
    private int inCountableWidth;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    /**
     * Views taken off screen are given back to the adapter as convertView so they can be reused.
     */
    private final Queue<View> removedViewQueue = new LinkedList<>();
    OnItemSelectedListener onItemSelectedListener;
    OnItemClickListener onItemClickListener;
    boolean dataChanged = false;
    private final DataSetObserver dataObserver = new HorizontalDataObserver(this);

    public HorizontalListView(Context context) {
        super(context);
        initView();
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Puts the list back at offset 0 with maxX unknown. A new scroller replaces the old one, so a
     * running fling stops.
     */
    private synchronized void initView() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), new HorizontalGestureListener(this));
    }

    /**
     * Clears the scroll state and the children.
     */
    synchronized void reset() {
        initView();
        removeAllViewsInLayout();
        requestLayout();
    }

    /**
     * Asks for another layout pass from the message queue.
     */
    void refreshLayout() {
        post(new HorizontalLayoutRunnable(this));
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is detached so its changes no longer mark this list as changed.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    public Scroller getScroller() {
        return scroller;
    }

    public int getCurrentX() {
        return currentX;
    }

    public int getMaxX() {
        return maxX;
    }

    protected void setMaxX(int maxX) {
        this.maxX = maxX;
    }

    /**
     * Width at the list's ends that is not timeline content.
     */
    public int getInCountableWidth() {
        return inCountableWidth;
    }

    public void setInCountableWidth(int inCountableWidth) {
        this.inCountableWidth = inCountableWidth;
    }

    protected int getRightViewIndex() {
        return rightViewIndex;
    }

    protected void setRightViewIndex(int rightViewIndex) {
        this.rightViewIndex = rightViewIndex;
    }

    protected Queue<View> getRemovedViewQueue() {
        return removedViewQueue;
    }

    /**
     * viewPos -1 appends the child, 0 puts it first.
     */
    protected void addAndMeasureChild(View child, int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Added in layout, so no new layout is requested while onLayout is running.
        addViewInLayout(child, viewPos, params, true);
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // Keeps the offset across the rebuild. initView also clears maxX, so adding the last item
        // sets it again.
        if (dataChanged) {
            // The children are rebuilt from the adapter at the same offset.
            int oldX = currentX;
            initView();
            removeAllViewsInLayout();
            nextX = oldX;
            dataChanged = false;
        }
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        // Reaching either bound ends the scroll. While maxX is unknown, only the left bound
        // applies.
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }

        // From 300 to 340, dx is -40 and every child shifts 40 px to the left.
        int dx = currentX - nextX;
        // Removal runs before filling, so the freed views are in the queue for the new items.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        currentX = nextX;

        if (!scroller.isFinished()) {
            refreshLayout();
        }
    }

    private void fillList(int dx) {
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillToRight(edge, dx);

        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillToLeft(edge, dx);
    }

    /**
     * Adds children after the last one while they start inside the view. maxX becomes known
     * when the last item is added.
     */
    protected void fillToRight(int rightEdge, int dx) {
        while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewIndex, removedViewQueue.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (rightViewIndex == adapter.getCount() - 1) {
                // Content end minus view width: at offset 0, with items ending at 1500 px on a
                // 1000 px view, maxX is 500. Content narrower than the view gives 0.
                maxX = Math.max(currentX + rightEdge - getWidth(), 0);
            }
            rightViewIndex++;
        }
    }

    private void fillToLeft(int leftEdge, int dx) {
        while (leftEdge + dx > 0 && leftViewIndex >= 0) {
            View child = adapter.getView(leftViewIndex, removedViewQueue.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            leftViewIndex--;
            // The first child now starts further left, so positionItems places it before the old
            // first child.
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        // A child is dropped once its right edge, after the move, is at or left of 0; its width
        // shifts displayOffset to the right.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            removedViewQueue.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }

        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            removedViewQueue.offer(child);
            removeViewInLayout(child);
            // Stepping back lets the item be added again when it scrolls in.
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            displayOffset += dx;
            int left = displayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int width = child.getMeasuredWidth();
                // Children sit side by side from displayOffset, with their tops at 0.
                child.layout(left, 0, left + width, child.getMeasuredHeight());
                left += width;
            }
        }
    }

    /**
     * Scrolls to content offset x over duration ms.
     */
    @Override
    public synchronized void scrollTo(int x, int duration) {
        // The scroll starts from nextX, not currentX: from nextX 100, a call with x 400 scrolls by
        // 300.
        scroller.startScroll(nextX, 0, x - nextX, 0, duration);
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        return handled;
    }

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized (this) {
            // Velocity is negated because a leftward swipe has negative x velocity but must raise
            // the offset. While maxX is unknown, the fling has no real right bound until a layout
            // sets one.
            scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        }
        requestLayout();
        return true;
    }

    boolean onDown(MotionEvent event) {
        scroller.forceFinished(true);
        return true;
    }
}
