/*
 * Passes a project tapped in ProjectsRecyclerView to ProjectsActivity.openProject, which sets the
 * editor session's project and opens the editor.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

class ProjectTouchListener implements ProjectsRecyclerView.ProjectItemTouchListener {
    final ProjectsActivity activity;

    ProjectTouchListener(ProjectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProjectClicked(VideoProject project) {
        activity.openProject(project);
    }
}
