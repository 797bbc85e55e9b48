/*
 * Handles a tap on a font row. It redraws that row and reports the row view and its position, not
 * a font, to FontsAdapter's listener; no selection is stored.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.view.View;

/* package */ class FontClickListener implements View.OnClickListener {
    final FontsAdapter adapter;
    final FontsAdapter.FontsViewHolder holder;

    FontClickListener(FontsAdapter adapter, FontsAdapter.FontsViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        adapter.notifyItemChanged(position);
        adapter.fontSelectListener.onSelect(holder.itemView, position);
    }
}
