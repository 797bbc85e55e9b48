/*
 * Deletes the selected project through the activity only when the dialog's positive button is
 * pressed; any other button does nothing here.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import android.content.DialogInterface;

class ProjectsPositiveClickListener implements DialogInterface.OnClickListener {

    final ProjectsActivity activity;

    ProjectsPositiveClickListener(ProjectsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.deleteProject();
        }
    }
}
