/*
 * Click handler that dismisses the share dialog's googleLoginDialog. The field is read at click
 * time, so it closes whichever dialog the field holds then.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import android.view.View;

class GoogleLoginCancelListener implements View.OnClickListener {

    final ShareSnapchatDialog dialog;

    GoogleLoginCancelListener(ShareSnapchatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.googleLoginDialog.dismiss();
    }
}
