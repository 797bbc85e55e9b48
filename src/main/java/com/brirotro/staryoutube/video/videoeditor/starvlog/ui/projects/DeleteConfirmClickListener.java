/*
 * Handles a dialog button click: it first clears the app's active project, then the positive
 * button opens a new project and any other button restarts loader 0 with the activity as its
 * callbacks.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import android.content.DialogInterface;

import unnamed.EditNavigator;

class DeleteConfirmClickListener implements DialogInterface.OnClickListener {

    final ProjectsActivity activity;

    DeleteConfirmClickListener(ProjectsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.appComponent.clearActiveProject();

        if (which == DialogInterface.BUTTON_POSITIVE) {
            EditNavigator.openNewProject(activity);
        }
        else {
            activity.getLoaderManager().restartLoader(0, null, activity);
        }

        // The dialog is dismissed for every button, after the chosen action has started.
        dialog.dismiss();
    }
}
