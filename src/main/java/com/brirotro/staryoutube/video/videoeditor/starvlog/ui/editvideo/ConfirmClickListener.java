package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final EditVideoActivity activity;

    ConfirmClickListener(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button deletes the clip; any other button keeps it.
        if (which == dialog.BUTTON_POSITIVE) {
            activity.deleteSelectedClip();
        }
    }
}
