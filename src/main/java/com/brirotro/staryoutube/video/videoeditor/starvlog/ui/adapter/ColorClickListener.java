/*
 * Handles a tap on a clip colour swatch. It moves ClipColorsAdapter's selection to the tapped row
 * and redraws the old and new rows. It then passes the row view and that row's colour to the
 * adapter's listener.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.view.View;

/* package */ class ColorClickListener implements View.OnClickListener {
    final ClipColorsAdapter adapter;
    final ClipColorsAdapter.ColorViewHolder holder;

    ColorClickListener(ClipColorsAdapter adapter, ClipColorsAdapter.ColorViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int oldSelectedPos = adapter.selectedPosition;
        adapter.selectedPosition = holder.getAdapterPosition();
        adapter.notifyItemChanged(oldSelectedPos);
        adapter.notifyItemChanged(adapter.selectedPosition);
        adapter.colorSelectListener.onSelect(holder.itemView, adapter.colorProvider.getColor(adapter.selectedPosition));
    }
}
