/*
 * Applies a colour picked from the colour list. The provider maps the position to a colour, which
 * is stored on the subtitle and shown through updateTextColor, where white is shown as black.
 * Picks are ignored when no subtitle is loaded.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;

import unnamed.SelectListener;

class TextColorSelectListener implements SelectListener {
    final SubtitleSettingsActivity activity;

    TextColorSelectListener(SubtitleSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(View view, int position) {
        if (activity.subtitleData != null) {
            activity.subtitleData.setColor(activity.textColors.getColor(position));
            activity.updateTextColor();
        }
    }
}
