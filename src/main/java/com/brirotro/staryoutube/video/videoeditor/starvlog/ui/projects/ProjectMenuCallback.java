/*
 * Maps the project item menu's actions to ProjectsActivity calls, and each call is followed by
 * dismissing the menu dialog; the duplicate action calls exportProject.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

class ProjectMenuCallback implements ProjectItemMenuDialog.ProjectItemMenuListener {

    final ProjectsActivity activity;

    ProjectMenuCallback(ProjectsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onDuplicate() {
        activity.exportProject();
        activity.itemMenuDialog.dismiss();
    }

    @Override
    public void onDelete() {
        activity.confirmDeleteProject();
        activity.itemMenuDialog.dismiss();
    }

    @Override
    public void onEditTitle() {
        activity.editProjectTitle();
        activity.itemMenuDialog.dismiss();
    }

    @Override
    public void onReportCrash() {
        // Report crash acts only when a project is selected, and it dismisses the menu before
        // reporting; without a selection the menu stays open.
        if (activity.projectsAdapter.getSelectedProject()!= null) {
            activity.itemMenuDialog.dismiss();
            activity.reportCrash();
        }
    }

}
