/*
 * Callbacks for a list's rows: removal at a position, a move between two positions, the start of a
 * drag for a view holder, and a changed range.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.support.v7.widget.RecyclerView;

public interface ItemTouchCallback {
    void onItemDismiss(int position);

    void onItemMove(int fromPosition, int toPosition);

    void onStartDrag(RecyclerView.ViewHolder holder);

    void onItemRangeChanged(int positionStart, int itemCount);
}
