/*
 * Tracks which page of the tool strip counts as current while the list scrolls and, when that page
 * changes, stores it on the activity and redraws the toolbar adapter with the new current page.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import unnamed.Logger;

class TimelineScrollListener extends RecyclerView.OnScrollListener {

    final EditVideoActivity activity;
    final LinearLayoutManager layoutManager;

    TimelineScrollListener(EditVideoActivity activity, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();

        View firstView = layoutManager.findViewByPosition(firstVisiblePos);
        final int newIndex;

        // the next page counts as current once more than half of the first visible one is scrolled out
        if (dx >= 0) {
            // hx is the first view's centre; with right 90 and width 200 it is -10, so the next
            // page becomes current.
            int hx = firstView.getRight() - firstView.getWidth() / 2;
            newIndex = hx <= 0 ? firstVisiblePos + 1 : firstVisiblePos;
        } else {
            // Scrolling left uses the same centre negated and strictly positive: right 90, width
            // 200 gives 10 > 0, so again the next page; a centre of exactly 0 keeps the first page
            // here.
            newIndex = -(firstView.getRight() - firstView.getWidth() / 2) > 0 ? firstVisiblePos + 1 : firstVisiblePos;
        }

        // Only a change of page updates the adapter, so scroll steps within one page don't redraw
        // it.
        if (newIndex != activity.clipCount) {

            activity.clipCount = newIndex;
            activity.toolbarAdapter.setCurrentPage(activity.clipCount);
            activity.toolbarAdapter.notifyDataSetChanged();

            Logger.log("====!!! firstVisiblePos=" + firstVisiblePos + " " + activity.clipCount);
        }

    }
}
