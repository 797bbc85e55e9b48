package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

/**
 * Sends the action dialog choices to the activity.
 */
class ActionDialogCallback implements DialogHelper.ActionDialogListener {

    final EditVideoPresenter editor;

    ActionDialogCallback(EditVideoPresenter editor) {
        this.editor = editor;
    }

    @Override
    public void onPositive() {
        editor.getView().openGallery();
    }

    @Override
    public void onNegative() {
        editor.getView().openCamera();
    }

    @Override
    public void onNeutral() {
        editor.getView().openVoiceRecorder();
        // Only the voice choice changes the current tool. Gallery and camera leave it as it is.
        editor.tool = EditVideoPresenter.ToolType.TOOL_VOICE;
    }

}
