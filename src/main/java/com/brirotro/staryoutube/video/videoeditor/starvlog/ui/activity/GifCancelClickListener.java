/*
 * Click listener for the GIF export screen's cancel button. The Butter Knife debouncing base class
 * drops a click that arrives before the previous one has been handled, so a double tap calls
 * onClickCancel only once.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards a click to the activity's onClickCancel.
 */
class GifCancelClickListener extends DebouncingOnClickListener
{
    final GifExportSettingsActivity_ViewBinding binding;
    final GifExportSettingsActivity activity;

    GifCancelClickListener(GifExportSettingsActivity_ViewBinding binding, GifExportSettingsActivity activity)
    {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view)
    {
        activity.onClickCancel();
    }
}
