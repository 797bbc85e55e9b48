/*
 * Dismisses the AlertDialog given at construction on any button click, ignoring both the button
 * and the dialog passed to onClick.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final android.support.v7.app.AlertDialog dialog;

    DismissClickListener(android.support.v7.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
