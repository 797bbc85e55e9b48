/*
 * Maps three dialog buttons to activity actions. Positive saves player state and opens the editor
 * with the project id, selection, filter and strength. Negative opens the pro unlock screen, and
 * neutral calls onPlayerIdle.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

import unnamed.EditNavigator;

/**
 * Callback for the dialog actions.
 */
class ExportDialogCallback implements DialogHelper.ActionDialogListener {
    final ChooseStyleActivity activity;

    ExportDialogCallback(ChooseStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        // Player state is saved before the editor is opened.
        activity.savePlayerState();
        EditNavigator.openEditor(activity, activity.project.getId(),
            activity.selection, activity.selectedFilter,
            activity.intensityFilter != null ? activity.intensityFilter.getIntensity() : 1.0f);
        activity.forceNoteStateNotSaved();
    }

    @Override
    public void onNegative() {
        EditNavigator.openUnlockPro(activity);
    }

    @Override
    public void onNeutral() {
        activity.onPlayerIdle();
    }
}
