/*
 * After a successful inventory result, it runs the activity's project sync if projectSync is set;
 * failures and a null projectSync are ignored.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import unnamed.InventoryCallback;

class ProjectsResultListener implements InventoryCallback {

    final ProjectsActivity activity;

    ProjectsResultListener(ProjectsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            if (activity.projectSync != null) {
                activity.projectSync.sync();
            }
        }
    }
}
