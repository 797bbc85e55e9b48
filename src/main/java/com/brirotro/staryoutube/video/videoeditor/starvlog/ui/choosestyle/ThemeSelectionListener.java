/*
 * Handles a theme tap from the adapter. It scrolls to the tapped theme, records the theme's
 * availability in the activity's hasMusic flag, and applies it through applyThemeChecked.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.view.View;

import java.util.List;

import unnamed.OnThemeSelectedListener;
import unnamed.VideoTheme;

class ThemeSelectionListener implements OnThemeSelectedListener {
    final ChooseStyleActivity activity;
    final List themes;

    ThemeSelectionListener(ChooseStyleActivity activity, List themes) {
        this.activity = activity;
        this.themes = themes;
    }

    @Override
    public void onThemeSelected(View v, int position) {
        activity.themesRecyclerView.smoothScrollToPosition(position);
        // The list is raw, so every element must be a VideoTheme and position must be in range.
        VideoTheme theme = (VideoTheme) themes.get(position);
        activity.hasMusic = activity.isFilterAvailable(theme);
        activity.applyThemeChecked(theme);
    }
}
