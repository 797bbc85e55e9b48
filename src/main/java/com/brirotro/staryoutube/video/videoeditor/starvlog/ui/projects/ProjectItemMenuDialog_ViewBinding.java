/*
 * Connects ProjectItemMenuDialog's five menu buttons to its click methods. The constructor finds
 * each button by id in the inflated view, keeps it in a field and attaches a listener that calls
 * the matching method on the dialog. unbind undoes all of this, and the dialog calls it from
 * onDestroyView.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import android.view.View;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class ProjectItemMenuDialog_ViewBinding implements Unbinder {
    /**
     * Non-null while the bindings exist; unbind treats null as already cleared.
     */
    private ProjectItemMenuDialog target;

    private View editTitleButton;
    private View duplicateButton;
    private View deleteButton;
    private View reportCrashButton;
    private View cancelButton;

    public ProjectItemMenuDialog_ViewBinding(final ProjectItemMenuDialog target, View source) {
        this.target = target;

        // Each button found is held in view, so the listener goes onto the same object that is
        // stored in the field.
        View view;
        // The text argument names the dialog method this view is bound to.
        editTitleButton = view = ViewFinder.findRequiredView(source, R.id.project_item_menu_edit_title_button, "method 'onClickEditTitle'");
        view.setOnClickListener(new EditTitleClickListener(this, target));

        duplicateButton = view = ViewFinder.findRequiredView(source, R.id.project_item_menu_duplicate_button, "method 'onClickDuplicate'");
        view.setOnClickListener(new DuplicateClickListener(this, target));

        deleteButton = view = ViewFinder.findRequiredView(source, R.id.project_item_menu_delete_button, "method 'onClickDelete'");
        view.setOnClickListener(new DeleteClickListener(this, target));

        reportCrashButton = view = ViewFinder.findRequiredView(source, R.id.project_item_menu_report_crash_button, "method 'onClickReportCrash'");
        view.setOnClickListener(new ReportCrashClickListener(this, target));

        cancelButton = view = ViewFinder.findRequiredView(source, R.id.project_item_menu_cancel_button, "method 'onClickCancel'");
        view.setOnClickListener(new CancelClickListener(this, target));
    }

    @Override
    public void unbind() {
        // A second call throws IllegalStateException. The target is nulled before the buttons are
        // released, which marks the bindings as cleared.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Removing each listener drops the button's link to a listener that holds the dialog. Each
        // field is then nulled.
        editTitleButton.setOnClickListener(null);
        editTitleButton = null;
        duplicateButton.setOnClickListener(null);
        duplicateButton = null;
        deleteButton.setOnClickListener(null);
        deleteButton = null;
        reportCrashButton.setOnClickListener(null);
        reportCrashButton = null;
        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }
}
