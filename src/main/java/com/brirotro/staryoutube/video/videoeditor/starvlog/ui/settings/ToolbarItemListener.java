/*
 * Connects toolbar row events to the settings screen. A switch change sets the enabled flag of the
 * entry at that position in the activity's toolbarItems, and a drag request is passed on to the
 * ItemTouchHelper that setupToolbar attached to the list.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import android.support.v7.widget.helper.ItemTouchHelper;

class ToolbarItemListener implements ToolbarActionListener {
    final SettingsActivity activity;
    final ItemTouchHelper itemTouchHelper;

    ToolbarItemListener(SettingsActivity activity, ItemTouchHelper itemTouchHelper) {
        this.activity = activity;
        this.itemTouchHelper = itemTouchHelper;
    }

    @Override
    public void onItemChecked(View view, int position, boolean checked) {
        activity.toolbarItems.get(position).setEnabled(checked);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder target) {
        itemTouchHelper.startDrag(target);
    }
}
