/*
 * Dialog click handler that deletes the presenter's selected item only when the positive button is
 * pressed; other buttons do nothing.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.content.DialogInterface;

class SaveConfirmClickListener implements DialogInterface.OnClickListener {
    final EditVideoActivity activity;

    SaveConfirmClickListener(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == dialog.BUTTON_POSITIVE) {
            activity.presenter.deleteSelected();
        }
    }
}
