/*
 * Cancels the presenter's exports whenever the progress dialog it is attached to is dismissed,
 * whether by its Cancel button or by a direct dismiss call.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save;

import android.content.DialogInterface;

class ProgressDismissListener implements DialogInterface.OnDismissListener {
    final SaveVideoActivity activity;

    ProgressDismissListener(SaveVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.presenter.cancelExports();
    }
}
