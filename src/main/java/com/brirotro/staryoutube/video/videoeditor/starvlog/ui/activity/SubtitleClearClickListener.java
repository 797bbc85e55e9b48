/*
 * Click handler for the subtitle editor's clear button. It empties only the text field; the stored
 * subtitle keeps its text until a save.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;

class SubtitleClearClickListener implements View.OnClickListener {
    final SubtitleSettingsActivity activity;

    SubtitleClearClickListener(SubtitleSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mSubtitleEditText.setText("");
    }
}
