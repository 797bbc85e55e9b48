/*
 * Dialog button listener that cancels the dialog whose button was pressed. The button id is
 * ignored, so any button wired to it cancels.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import android.content.DialogInterface;

class SnapchatCancelClickListener implements DialogInterface.OnClickListener {

    final SnapchatLoginTask task;

    SnapchatCancelClickListener(SnapchatLoginTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
