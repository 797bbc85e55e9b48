/*
 * Turns a dialog button click into a call to onPositive on the given ActionDialogListener; with a
 * null callback the click does nothing.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
    final DialogHelper.ActionDialogListener callback;

    PositiveClickListener(DialogHelper.ActionDialogListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        if (callback != null)
            callback.onPositive();
    }
}
