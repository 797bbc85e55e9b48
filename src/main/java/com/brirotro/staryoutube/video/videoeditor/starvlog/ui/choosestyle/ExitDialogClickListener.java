/*
 * Finishes the activity when any button of the dialog it is attached to is pressed.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.content.DialogInterface;

/**
 * Dialog callback that finishes the activity.
 */
class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final ChooseStyleActivity activity;

    ExitDialogClickListener(ChooseStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is not checked, so every button leads here.
        activity.finish();
    }
}
