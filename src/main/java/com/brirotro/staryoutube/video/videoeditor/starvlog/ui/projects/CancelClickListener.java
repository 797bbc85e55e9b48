package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards a tap on the cancel button to onClickCancel, which calls dismiss() on the dialog and needs
 * no listener.
 */
class CancelClickListener extends DebouncingOnClickListener {
    final ProjectItemMenuDialog_ViewBinding binding;
    final ProjectItemMenuDialog dialog;

    CancelClickListener(ProjectItemMenuDialog_ViewBinding binding, ProjectItemMenuDialog dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View view) {
        dialog.onClickCancel();
    }
}
