/*
 * Dialog button handler that opens the rating dialog, ignoring which button was pressed. The
 * activity is captured in the constructor, so the share dialog must already be attached then.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

class ShowRatingClickListener implements DialogInterface.OnClickListener {

    final ShareSnapchatDialog dialog;
    final Activity activity;

    ShowRatingClickListener(final ShareSnapchatDialog dialog) {
        this.dialog = dialog;
        this.activity = dialog.getActivity();
    }

    @Override
    public void onClick(DialogInterface dialog1, int whichButton) {
        DialogHelper.showRatingDialog(activity);
    }
}
