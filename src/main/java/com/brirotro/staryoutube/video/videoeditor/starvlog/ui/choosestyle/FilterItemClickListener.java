package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.view.View;

/**
 * Click callback for video filter item.
 */
class FilterItemClickListener implements View.OnClickListener {
    final VideoFiltersAdapter adapter;
    final VideoFiltersAdapter.VideoFilterViewHolder holder;

    FilterItemClickListener(VideoFiltersAdapter adapter, VideoFiltersAdapter.VideoFilterViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The old index must be read before selectedIndex is overwritten, because selectState
        // compares it with the new one.
        int previousSelectedIndex = adapter.selectedIndex;
        adapter.selectedIndex = holder.getAdapterPosition();
        // 2 when the selected item is tapped again, 1 when another item is selected
        adapter.selectState = previousSelectedIndex == adapter.selectedIndex ?
                2 : 1;
        adapter.notifyItemChanged(previousSelectedIndex);
        adapter.notifyItemChanged(adapter.selectedIndex);
        // This runs after both notifyItemChanged calls, so the listener gets the updated index and state.
        adapter.selectionListener.onFilterSelected(adapter.selectedIndex, adapter.selectState);
    }
}
