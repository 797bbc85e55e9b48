/*
 * Background task that signs in to Google with the credentials saved in socialMediaInfo through
 * SnapchatAuth.loginGoogle. On success it closes the Google login dialog and passes the returned
 * string to saveCredentialsAndLogin. Errors are handed to the share dialog's handleUploadError
 * together with this task.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import android.content.Context;

import unnamed.ContextAsyncTask;
import unnamed.Logger;
import unnamed.SnapchatAuth;

class GoogleLoginTask extends ContextAsyncTask<String> {

    final ShareSnapchatDialog dialog;

    GoogleLoginTask(ShareSnapchatDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public String doInBackground() throws Exception {
        Logger.log("SnapAuth: loginGoogle");
        return SnapchatAuth.loginGoogle(dialog.socialMediaInfo.getGoogleLogin(),
                dialog.socialMediaInfo.getGooglePass());
    }

    @Override
    public void onError(final Exception e) {
        dialog.handleUploadError(this, e);
    }

    @Override
    public void onSuccess(final String result) {
        super.onSuccess(result);

        // The login dialog field may be null, so it is checked before dismissing.
        if (dialog.googleLoginDialog != null) {
            dialog.googleLoginDialog.dismiss();
        }

        dialog.saveCredentialsAndLogin(result);
    }
}
