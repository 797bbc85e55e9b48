/*
 * Bottom-sheet menu for one project, inflated from dialog_project_item_menu, with its buttons
 * bound by ProjectItemMenuDialog_ViewBinding. Edit title, duplicate, delete and report crash pass
 * the tap to the ProjectItemMenuListener given through setListener, while cancel dismisses the
 * sheet itself. ProjectsActivity creates a single instance, sets its listener once and reuses it
 * for every project menu.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

public class ProjectItemMenuDialog extends BottomSheetDialogFragment {
    private Unbinder unbinder;
    private ProjectItemMenuListener listener;

    /**
     * Callbacks for the four forwarded actions. None of them receives a project argument.
     */
    public interface ProjectItemMenuListener {
        void onDelete();
        void onEditTitle();
        void onDuplicate();

        void onReportCrash();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_project_item_menu, container, false);
        // The unbinder is kept so that onDestroyView() can release the bindings made here.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws on a second call, so it must run exactly once for each bind in onCreateView().
        unbinder.unbind();
    }

    void onClickCancel() {
        dismiss();
    }

    void onClickDelete() {
        // With no listener set, the tap does nothing. The other forwarding methods below follow
        // the same rule.
        if (listener != null) listener.onDelete();
    }

    void onClickEditTitle() {
        if (listener != null) listener.onEditTitle();
    }

    void onClickDuplicate() {
        if (listener != null) listener.onDuplicate();
    }

    void onClickReportCrash() {
        if (listener != null) listener.onReportCrash();
    }

    /**
     * Can be replaced at any time, and later taps go to the newest listener.
     */
    public void setListener(ProjectItemMenuListener listener) {
        this.listener = listener;
    }
}
