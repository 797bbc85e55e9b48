package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.timeduration;

class ScrollToPositionRunnable implements Runnable {

    final TimeDurationPicker picker;
    final int duration;

    ScrollToPositionRunnable(TimeDurationPicker picker, int duration) {
        this.picker = picker;
        this.duration = duration;
    }

    @Override
    public void run() {
        // Pixels for duration ms at itemWidth per 1000, minus the left padding. scrollBy moves
        // relative to the current offset, so the current offset is subtracted as well.
        int offside = Math.round(picker.itemWidth * duration / 1000.0f) - picker.recyclerView.getPaddingLeft()
                - picker.recyclerView.computeHorizontalScrollOffset();
        picker.recyclerView.scrollBy(offside, 0);
    }
}
