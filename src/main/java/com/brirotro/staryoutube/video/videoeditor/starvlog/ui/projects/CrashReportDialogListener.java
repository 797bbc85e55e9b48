/*
 * Checks the text typed into the crash-report input dialog that ProjectsActivity.reportCrash
 * opens. If the text is not blank, it sends the text with the adapter's selected project through
 * AnalyticsTracker.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

import unnamed.AnalyticsTracker;

class CrashReportDialogListener implements DialogHelper.DialogInputListener {
    final ProjectsActivity activity;

    CrashReportDialogListener(ProjectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onConfirm(String value) {
        // Text of only spaces also counts as blank after trim(). Blank text shows a warning dialog
        // and returns false, and nothing is sent.
        if (value.trim().isEmpty()) {
            DialogHelper.showDialog(activity,
                    R.string.crash_report_dialog_empty_title,
                    R.string.crash_report_dialog_empty_message, null);
            return false;
        }
        AnalyticsTracker.getInstance().sendCrashReport(activity, activity.projectsAdapter.getSelectedProject(), value);
        return true;
    }
}
