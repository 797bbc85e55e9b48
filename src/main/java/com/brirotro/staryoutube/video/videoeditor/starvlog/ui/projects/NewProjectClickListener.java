/*
 * Handles the new-project button through ButterKnife's debouncing listener, so a quick second tap
 * is ignored, and starts a new project in the activity.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import android.view.View;

import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.SharedPreferencesUtil;

import butterknife.internal.DebouncingOnClickListener;

class NewProjectClickListener extends DebouncingOnClickListener {

    final ProjectsActivity_ViewBinding binding;
    final ProjectsActivity activity;

    NewProjectClickListener(ProjectsActivity_ViewBinding binding, ProjectsActivity activity){
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        ProjectsActivity target = activity;
        target.onClickNewProject();
        // The flag is set only after onClickNewProject returns, so anything that call reads still
        // sees the value from before this click.
        SharedPreferencesUtil.setFirst(target, true);
    }

}
