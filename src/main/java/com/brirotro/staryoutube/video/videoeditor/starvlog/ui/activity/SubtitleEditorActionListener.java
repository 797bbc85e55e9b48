/*
 * Handles the editor action of a subtitle text field. When SubtitleSettingsActivity has subtitle
 * data, it applies the typed text and returns that call's result. Otherwise it returns false,
 * leaving the action unhandled.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class SubtitleEditorActionListener implements TextView.OnEditorActionListener {
    final SubtitleSettingsActivity activity;

    SubtitleEditorActionListener(SubtitleSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (activity.subtitleData != null) {
            return SubtitleSettingsActivity.applySubtitleText(activity, textView.getText().toString());
        } else {
            return false;
        }
    }
}
