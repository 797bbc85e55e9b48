/*
 * Dialog button listener that dismisses the dialog and then leaves through performBackPress, which
 * skips any onBackPressed override in the activity.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.content.DialogInterface;

class GalleryExitDialogListener implements DialogInterface.OnClickListener {
    final GalleryPickerActivity activity;

    GalleryExitDialogListener(GalleryPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.performBackPress();
    }
}
