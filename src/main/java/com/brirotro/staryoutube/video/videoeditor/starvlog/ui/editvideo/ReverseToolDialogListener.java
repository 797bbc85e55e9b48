/*
 * Handles the three buttons of the reverse tool dialog: positive reverses the current selection,
 * negative closes the dialog, and neutral opens the pro screen.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

class ReverseToolDialogListener implements DialogHelper.ActionDialogListener {

    final EditVideoPresenter presenter;

    ReverseToolDialogListener(EditVideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPositive() {
        presenter.reverseSelection();
    }

    @Override
    public void onNegative() {
        presenter.getView().dismissToolDialog();
    }

    @Override
    public void onNeutral() {
        presenter.getView().showProScreen();
        // Set after the pro screen is opened, marking reverse as the presenter's current tool.
        presenter.tool = EditVideoPresenter.ToolType.TOOL_REVERSE;
    }
}
