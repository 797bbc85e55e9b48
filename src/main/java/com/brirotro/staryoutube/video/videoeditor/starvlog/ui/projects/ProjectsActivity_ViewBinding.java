/*
 * Binds ProjectsActivity's views. The constructor looks up four views by id in the source view,
 * writes them into the activity's package-private fields and attaches NewProjectClickListener to
 * the new-project button. unbind clears those fields and removes the button's listener.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class ProjectsActivity_ViewBinding implements Unbinder {
    private ProjectsActivity target;

    private View addButton;

    public ProjectsActivity_ViewBinding(ProjectsActivity target, View source) {
        this.target = target;

        target.adLayout = ViewFinder.findRequiredViewAsType(source, R.id.projects_ad_container, "field 'adLayout'", ViewGroup.class);
        target.projectsRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.lvProjectsList, "field 'projectsRecyclerView'", ProjectsRecyclerView.class);
        target.mEnablePermissionsView = ViewFinder.findRequiredView(source, R.id.vEnablePermissions, "field 'mEnablePermissionsView'");
        View view;
        target.mCreateNewProjectButton = view = ViewFinder.findRequiredView(source, R.id.ivProjectActionNew, "field 'mCreateNewProjectButton' and method 'onClickNewProject'");
        // The button is also kept here, so unbind can still remove its listener after
        // target.mCreateNewProjectButton has been set to null.
        addButton = view;
        view.setOnClickListener(new NewProjectClickListener(this, target));
    }

    @Override
    public void unbind() {
        // A second call throws IllegalStateException. The target is read into a local first
        // because this.target is nulled before the activity's fields are cleared.
        ProjectsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.adLayout = null;
        target.projectsRecyclerView = null;
        target.mEnablePermissionsView = null;
        target.mCreateNewProjectButton = null;

        addButton.setOnClickListener(null);
        addButton = null;
    }
}
