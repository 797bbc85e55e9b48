/*
 * On every click of the view it is attached to, whatever that view is, it requests storage
 * permission for the projects activity.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import android.view.View;

import unnamed.PermissionUtils;

class ProjectsClickListener implements View.OnClickListener {

    final ProjectsActivity activity;

    ProjectsClickListener(ProjectsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PermissionUtils.requestStoragePermission(activity);
    }
}
