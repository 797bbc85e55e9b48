/*
 * When run, it reloads the projects adapter's cursor, for callers that need this work as a
 * Runnable.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

class ProjectsRunnable implements Runnable {

    final ProjectsActivity activity;

    ProjectsRunnable(ProjectsActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.projectsAdapter.reloadCursor();
    }
}
