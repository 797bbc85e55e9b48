package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter.ProjectsListAdapter;

/**
 * Maps adapter actions onto activity methods. onPlay and onEdit act on the adapter's selection and
 * ignore the project passed in.
 */
class ProjectsAdapterListener implements ProjectsListAdapter.ProjectActionListener {
    final ProjectsActivity activity;

    ProjectsAdapterListener(ProjectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlay(VideoProject project) {
        activity.openSelectedProject();
    }

    @Override
    public void onMore(VideoProject project) {
        ProjectItemMenuDialog itemMenuDialog = activity.getItemMenuDialog();
        // The show call is skipped while isAdded() returns true.
        if (!itemMenuDialog.isAdded()) {
            itemMenuDialog.show(activity.getSupportFragmentManager(), itemMenuDialog.getTag());
        }
    }

    @Override
    public void onEdit(VideoProject project) {
        activity.openEditor();
    }

    @Override
    public void onShare(VideoProject project) {
        activity.openMainScreenFor(project);
    }
}
