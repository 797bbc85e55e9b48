/*
 * Reacts to a filter tap from the adapter. It scrolls the list to the tapped item and records that
 * item and its availability on the activity. It then either switches the blend mode or opens the
 * adjust panel.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import java.util.List;

import unnamed.BlendMode;
import unnamed.OnFilterSelectedListener;
import unnamed.FilterItem;

class FilterSelectionListener implements OnFilterSelectedListener {
    final ChooseStyleActivity activity;
    final List filters;

    FilterSelectionListener(ChooseStyleActivity activity, List filters) {
        this.activity = activity;
        this.filters = filters;
    }

    @Override
    public void onFilterSelected(int index, int action) {
        activity.filtersRecyclerView.smoothScrollToPosition(index);
        // The list is raw, so every element must be a FilterItem and index must be in range.
        activity.filterItem = (FilterItem) filters.get(index);
        activity.hasVoice = activity.isFilterAvailable(activity.filterItem);
        // Action 1 comes from picking a different item; any other value, such as 2 for a repeated
        // tap on the selected item, opens the adjust fragment.
        if (action == 1) {
            BlendMode filter = activity.filterItem.getBlendMode();
            activity.changeFilter(filter);
        } else {
            activity.showAdjustFragment();
        }
    }
}
