/*
 * ProjectItemMenuDialog_ViewBinding attaches this to the edit-title button. Each tap that the
 * debouncing base class passes on calls onClickEditTitle, which calls the dialog's listener if one
 * is set.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class EditTitleClickListener extends DebouncingOnClickListener {
    final ProjectItemMenuDialog_ViewBinding binding;
    final ProjectItemMenuDialog dialog;

    EditTitleClickListener(ProjectItemMenuDialog_ViewBinding binding, ProjectItemMenuDialog dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View view) {
        dialog.onClickEditTitle();
    }
}
