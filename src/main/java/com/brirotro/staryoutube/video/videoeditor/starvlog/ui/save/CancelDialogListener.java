/*
 * Click handler for the progress dialog's Cancel button. Its onClick does nothing itself; the
 * dialog dismisses after the click, and its dismiss listener then reacts.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final SaveVideoActivity activity;

    CancelDialogListener(SaveVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
