/*
 * Applies a picked font to the subtitle editor: the list position selects a typeface for the text
 * field and is also stored as the subtitle's font.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;

import unnamed.SelectListener;

class FontSelectListener implements SelectListener {
    final SubtitleSettingsActivity activity;

    FontSelectListener(SubtitleSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(View view, int position) {
        // Without a loaded subtitle, picks are ignored and nothing is shown or stored.
        if (activity.subtitleData != null) {
            activity.mSubtitleEditText.setTypeface(activity.fontManager.getTypeface(position));
            activity.subtitleData.setFont(position);
        }
    }
}
