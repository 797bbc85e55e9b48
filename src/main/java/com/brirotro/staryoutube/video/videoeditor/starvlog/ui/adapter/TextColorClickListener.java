/*
 * Handles a tap on a text colour swatch. It marks the tapped position as selected in the adapter,
 * then reports the swatch's colour icon view and that position to the adapter's colour listener.
 * The position is read from the holder at tap time, so it follows the row's current place in the
 * list.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.view.View;

class TextColorClickListener implements View.OnClickListener {
    final TextColorsAdapter adapter;
    final TextColorsAdapter.TextColorViewHolder holder;

    TextColorClickListener(final TextColorsAdapter adapter, final TextColorsAdapter.TextColorViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(final View v) {
        final int position = this.holder.getAdapterPosition();
        this.adapter.selectPosition(position);
        this.adapter.colorSelectListener.onSelect(this.holder.colorIconView, position);
    }
}
