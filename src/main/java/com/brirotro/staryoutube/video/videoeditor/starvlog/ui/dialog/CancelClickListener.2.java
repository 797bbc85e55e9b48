package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final SnapchatLoginTask task;

    CancelClickListener(SnapchatLoginTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
