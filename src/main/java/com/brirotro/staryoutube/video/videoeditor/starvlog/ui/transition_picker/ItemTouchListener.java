package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.transition_picker;

import android.view.MotionEvent;
import android.view.View;

class ItemTouchListener implements View.OnTouchListener {

    final TransitionPickerAdapter adapter;
    final TransitionPickerAdapter.TransitionPickerViewHolder holder;

    ItemTouchListener(TransitionPickerAdapter adapter, TransitionPickerAdapter.TransitionPickerViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Forward touches on the image to the item layout so it handles press and click.
        holder.itemLayout.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the image view still gets its own
        // handling too.
        return false;
    }
}
