/*
 * Passes events from the clip list adapter to the edit activity. A recycled holder starts a drag
 * through the ItemTouchHelper, a selection selects the clip, and a range change dismisses an item
 * and seeks the presenter.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.support.v7.widget.RecyclerView;

import android.support.v7.widget.helper.ItemTouchHelper;

class ClipsAdapterListener implements VideoClipsAdapter.ClipListener {
    final EditVideoActivity activity;
    final ItemTouchHelper helper;

    ClipsAdapterListener(EditVideoActivity activity, ItemTouchHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder vh) {
        helper.startDrag(vh);
    }

    @Override
    public void onItemSelected(int i) {
        // Selection is skipped when the index already equals the selected clip's order, so
        // repeated taps do nothing.
        if (activity.presenter.getSelectedClip() == null || activity.presenter.getSelectedClip().getOrder() != i) {
            activity.selectClipAt(i);
        }
    }

    @Override
    public void onItemRangeChanged(int left, int right) {
        // The right index is dismissed only when it is below the adapter's clip count, and the
        // seek to left happens either way.
        if (right < activity.clipsAdapter.getClipCount()) {
            activity.clipsAdapter.onItemDismiss(right);
        }
        activity.presenter.seekTo(left);
    }
}
