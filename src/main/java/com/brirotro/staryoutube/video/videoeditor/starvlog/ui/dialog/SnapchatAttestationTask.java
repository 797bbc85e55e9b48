/*
 * Task that first records an attestation value in socialMediaInfo and, on success, has the share
 * dialog show the Google login. Errors go to handleUploadError. When the base class reports the
 * context as invalid, the share dialog is also dismissed.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import android.content.Context;

import unnamed.ContextAsyncTask;
import unnamed.Logger;

class SnapchatAttestationTask extends ContextAsyncTask<String> {

    final ShareSnapchatDialog dialog;

    SnapchatAttestationTask(ShareSnapchatDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public boolean isContextValid() {
        // The dismiss is a side effect; the base result is returned unchanged.
        boolean result = super.isContextValid();
        if (!result) {
            dialog.dismiss();
        }
        return result;
    }

    @Override
    public void onError(final Exception e) {
        dialog.handleUploadError(this, e);
    }

    @Override
    public String doInBackground() throws Exception {
        Logger.log("SnapAuth: getAttestation");
        dialog.socialMediaInfo.setGoogleAttestation("");
        return "";
    }

    @Override
    public void onSuccess(final String result) {
        // The result is not read; success alone moves on to the Google login step.
        super.onSuccess(result);
        dialog.showGoogleLogin();
    }
}
