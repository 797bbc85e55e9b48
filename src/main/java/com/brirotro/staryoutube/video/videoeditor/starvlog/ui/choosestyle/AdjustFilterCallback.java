/*
 * Applies strength changes from the adjust-filter fragment to the activity's intensity filter and
 * current filter item, then redraws that filter's row. When the fragment closes, the expand button
 * is shown again and the back stack is popped.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

class AdjustFilterCallback implements AdjustVideoFilterFragment.AdjustFilterListener {
    final ChooseStyleActivity activity;
    final VideoFiltersAdapter adapter;

    AdjustFilterCallback(ChooseStyleActivity activity, VideoFiltersAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onStrengthChanged(float progress) {
        // Without an intensity filter nothing changes, so the filter item's strength and the list
        // row stay as they were.
        if (activity.intensityFilter != null) {
            activity.intensityFilter.setIntensity(progress);
            activity.filterItem.setStrength(progress);
            // Redraws the row at selectedFilter's ordinal, so list positions must follow that
            // enum's order.
            adapter.notifyItemChanged(activity.selectedFilter.ordinal());
        }
    }

    @Override
    public void onFinished(boolean okButtonClicked) {
        // Runs the same way for OK and cancel, because okButtonClicked is never read.
        activity.setExpandButtonVisible(true);
        activity.popBackStack();
    }
}
