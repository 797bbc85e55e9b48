/*
 * Maps a click inside one page of the tool grid to a flat item index and passes it to the
 * adapter's click listener.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final ToolItemAdapter adapter;
    final ToolItemAdapter.ToolItemViewHolder holder;
    final int index;

    ItemClickListener(ToolItemAdapter adapter, ToolItemAdapter.ToolItemViewHolder holder, int index) {
        this.adapter = adapter;
        this.holder = holder;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Page 2 with 4 columns and column 1 gives 2*4+1 = 9; a negative adapter position or an
        // empty slot on the last page falls outside the range and is ignored.
        int itemIndex = holder.getAdapterPosition() * adapter.columns + index;

        if (itemIndex >= 0 && itemIndex < adapter.items.size()) {
            adapter.clickListener.onItemClick(holder.itemView, itemIndex);
        }
    }

}
