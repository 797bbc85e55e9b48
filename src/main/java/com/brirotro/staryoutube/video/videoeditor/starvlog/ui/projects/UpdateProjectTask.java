/*
 * ProjectsActivity.editProjectTitle posts this task through MainThreadPoster after it has already
 * set the new title on the project object. The save uses that same object.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import unnamed.CancelableTask;

/**
 * call saves the project. onResult then restarts loader 0 so the list shows the
 * change.
 */
class UpdateProjectTask extends CancelableTask<Boolean> {
    final ProjectsActivity activity;
    final VideoProject project;

    UpdateProjectTask(ProjectsActivity activity, VideoProject project) {
        this.activity = activity;
        this.project = project;
    }

    @Override
    public void onResult(final Boolean success) {
        // The success value is not read, so the loader restarts after any result that arrives
        // here.
        activity.getLoaderManager().restartLoader(0, null, activity);
    }

    @Override
    public Boolean call() throws Exception {
        project.update();
        // The return value is always true. A failing update throws out of call instead.
        return true;
    }
}
