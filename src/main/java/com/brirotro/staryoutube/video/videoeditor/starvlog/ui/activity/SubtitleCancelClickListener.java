/*
 * Butter Knife click listener for the subtitle screen's cancel button. Its debouncing base class
 * lets one click through and drops any that follow before the main thread moves on, so the handler
 * runs once per tap.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes the cancel button to onClickCancelButton, which returns RESULT_CANCELED with an empty
 * intent.
 */
class SubtitleCancelClickListener extends DebouncingOnClickListener {
    final SubtitleSettingsActivity_ViewBinding binding;
    final SubtitleSettingsActivity activity;

    SubtitleCancelClickListener(SubtitleSettingsActivity_ViewBinding binding, SubtitleSettingsActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // The tapped view is passed on as the handler's argument.
        activity.onClickCancelButton(view);
    }
}
