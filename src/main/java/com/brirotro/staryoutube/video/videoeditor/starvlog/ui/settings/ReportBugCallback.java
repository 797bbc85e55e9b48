/*
 * Checks the text typed into the bug report dialog and hands non-blank text, together with the
 * current project, to the analytics tracker.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.settings;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

import unnamed.AnalyticsTracker;

class ReportBugCallback implements DialogHelper.DialogInputListener {

    final SettingsActivity activity;

    ReportBugCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onConfirm(String input) {
        // Whitespace-only input counts as empty. It shows an explanatory dialog and returns false
        // without sending anything; true is returned only after the report is passed on.
        if (input.trim().isEmpty()) {
            DialogHelper.showDialog(activity, R.string.crash_report_dialog_empty_title, R.string.crash_report_dialog_empty_message, null);
            return false;
        }

        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        analyticsTracker.sendBugReport(activity, activity.project, input);

        return true;
    }
}
