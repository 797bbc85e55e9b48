/*
 * Reacts to adapter changes on a HorizontalListView. A change marks the data dirty and lays the
 * view out again, while invalidation resets the view but keeps its scroll offset.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.database.DataSetObserver;

class HorizontalDataObserver extends DataSetObserver {
    final HorizontalListView view;

    HorizontalDataObserver(HorizontalListView view) {
        this.view = view;
    }

    @Override
    public void onChanged() {
        synchronized (view) {
            view.dataChanged = true;
        }
        view.refreshLayout();
        view.invalidate();
    }

    @Override
    public void onInvalidated() {
        // Saved before reset, so the view reopens at the same scroll position.
        int offset = view.currentX;
        view.reset();
        view.nextX = offset;
        view.invalidate();
        view.requestLayout();
    }
}
