package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.view.View;

class ThemeItemClickListener implements View.OnClickListener {
    final VideoThemesAdapter adapter;
    final VideoThemesAdapter.VideoThemeViewHolder holder;

    ThemeItemClickListener(VideoThemesAdapter adapter, VideoThemesAdapter.VideoThemeViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // This is saved before selectedIndex is overwritten, so notifyItemChanged also runs with the old index.
        // Unlike the filter listener, a repeated tap is not told apart.
        int previousSelectedIndex = adapter.selectedIndex;
        adapter.selectedIndex = holder.getAdapterPosition();
        adapter.notifyItemChanged(previousSelectedIndex);
        adapter.notifyItemChanged(adapter.selectedIndex);
        adapter.selectionListener.onThemeSelected(holder.itemView, adapter.selectedIndex);
    }
}
