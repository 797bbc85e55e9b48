/*
 * Handles the three buttons of the flip tool dialog: positive flips the clip, negative closes the
 * dialog, and neutral opens the pro screen and marks flip as the presenter's current tool.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

class ToolDialogListener implements DialogHelper.ActionDialogListener {

    final EditVideoPresenter presenter;

    ToolDialogListener(EditVideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPositive() {
        presenter.flipClip();
    }

    @Override
    public void onNegative() {
        presenter.getView().dismissToolDialog();
    }

    @Override
    public void onNeutral() {
        presenter.getView().showProScreen();
        presenter.tool = EditVideoPresenter.ToolType.TOOL_FLIP;
    }
}
