/*
 * Routes the three buttons of an action dialog to the edit screen's view: the positive one starts
 * voice recording, the negative one closes the tool dialog, and the neutral one opens the pro
 * screen.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

class ActionDialogCallback implements DialogHelper.ActionDialogListener {

    final EditVideoPresenter editor;

    ActionDialogCallback(EditVideoPresenter editor) {
        this.editor = editor;
    }

    @Override
    public void onPositive() {
        editor.getView().onRecordVoiceClicked();
    }

    @Override
    public void onNegative() {
        editor.getView().dismissToolDialog();
    }

    @Override
    public void onNeutral() {
        editor.getView().showProScreen();
        // Only this choice records the tool, for runPendingTool to open it later.
        editor.tool = EditVideoPresenter.ToolType.TOOL_VOICE;
    }

}
