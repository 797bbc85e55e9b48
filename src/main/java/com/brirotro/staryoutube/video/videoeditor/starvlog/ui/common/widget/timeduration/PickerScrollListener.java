/*
 * Turns the picker list's horizontal scroll offset into a count of item widths, stores it in the
 * picker's fraction and reports it to the duration listener when one is set.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.timeduration;

import android.support.v7.widget.RecyclerView;

class PickerScrollListener extends RecyclerView.OnScrollListener {

    final TimeDurationPicker picker;

    PickerScrollListener(TimeDurationPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Example: an offset of 250 px with itemWidth 100 gives fraction 2.5, which getDuration
        // turns into 2500.
        picker.fraction = (float) recyclerView.computeHorizontalScrollOffset() / picker.itemWidth;
        if (picker.listener != null) {
            picker.listener.onDurationChanged(picker.fraction);
        }
    }
}
