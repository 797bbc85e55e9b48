/*
 * Reports a click on a list item to the adapter's listener, together with the item's current
 * adapter position.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.transition_picker;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final TransitionPickerAdapter adapter;
    final TransitionPickerAdapter.TransitionPickerViewHolder holder;

    ItemClickListener(TransitionPickerAdapter adapter, TransitionPickerAdapter.TransitionPickerViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        final int position = holder.getAdapterPosition();

        // NO_POSITION arises while the holder is being removed or is waiting for layout; passing
        // it on would index the list at -1.
        if (position != RecyclerView.NO_POSITION) {

            adapter.listener.onItemClick(holder.itemView, position);
        }
    }
}
