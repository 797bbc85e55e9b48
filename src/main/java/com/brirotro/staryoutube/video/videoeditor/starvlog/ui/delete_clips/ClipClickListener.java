/*
 * This handler toggles the selection of the tapped clip row in the delete list and redraws only
 * that row.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.delete_clips;

import android.view.View;

import unnamed.DeleteClipItem;

class ClipClickListener implements View.OnClickListener {
    final DeleteClipsAdapter adapter;
    final DeleteClipsAdapter.DeleteVideoClipViewHolder holder;

    ClipClickListener(DeleteClipsAdapter adapter, DeleteClipsAdapter.DeleteVideoClipViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        // getAdapterPosition returns -1 while the holder is detached or waiting for a layout pass,
        // so there is no row to toggle then.
        if (position < 0) {
            return;
        }
        DeleteClipItem item = adapter.clips.get(position);
        // The flag lives on the shared DeleteClipItem, so the presenter sees the change when it
        // gathers the clips to delete.
        item.setSelected(!item.isSelected());
        // Only this row is rebound, which makes bind() swap in or out the selection overlay for
        // it.
        adapter.notifyItemChanged(position);
    }
}
