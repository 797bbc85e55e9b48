/*
 * Butter Knife click listener for the subtitle screen's done button. Its debouncing base class
 * swallows a second click that arrives before the first is handled, so the handler sees each tap
 * once.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes Done to onClickDoneButton, which does nothing while no subtitle is loaded.
 */
class SubtitleDoneClickListener extends DebouncingOnClickListener {
    final SubtitleSettingsActivity_ViewBinding binding;
    final SubtitleSettingsActivity activity;

    SubtitleDoneClickListener(SubtitleSettingsActivity_ViewBinding binding, SubtitleSettingsActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // The tapped view is passed through to the activity.
        activity.onClickDoneButton(view);
    }
}
