/*
 * Snapchat login task. Before the work it shows a cancelable horizontal progress dialog and
 * registers it with the base class through setDialog. The work copies the username and password
 * fields into socialMediaInfo and calls SnapchatAuth.loginSnapchat. A true result updates
 * socialMediaInfo and opens SnapchatShareToActivity for a result, a false one shows the
 * unavailable dialog, and errors go to handleUploadError.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.SnapchatShareToActivity;

import unnamed.ContextAsyncTask;
import unnamed.Logger;
import unnamed.SnapchatAuth;

class SnapchatLoginTask extends ContextAsyncTask<Boolean> {

    final ShareSnapchatDialog shareDialog;

    final String mediaId;

    final String login;

    SnapchatLoginTask(ShareSnapchatDialog shareDialog, Context context, String login, String mediaId) {
        super(context);
        this.shareDialog = shareDialog;
        this.login = login;
        this.mediaId = mediaId;
    }

    @Override
    public Boolean doInBackground() throws Exception {
        // The credentials are read from the dialog's fields when this runs, not from the
        // constructor's login argument.
        shareDialog.socialMediaInfo.setSnapchatLogin(shareDialog.usernameField.getText().toString());
        shareDialog.socialMediaInfo.setSnapchatPass(shareDialog.passwordField.getText().toString());
        return SnapchatAuth.loginSnapchat();
    }

    @Override
    public void onPreExecute() {
        final ProgressDialog dialog = new ProgressDialog(shareDialog.getActivity());
        dialog.setMessage(shareDialog.getActivity().getString(R.string.share_uploading));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        // The Cancel button and a back-key cancel use separate handlers,
        // SnapchatCancelClickListener and ProgressCancelListener.
        dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, shareDialog.getString(R.string.cancel),
                new SnapchatCancelClickListener(this));

        dialog.setOnCancelListener(new ProgressCancelListener(this));

        dialog.show();
        setDialog(dialog);
    }

    @Override
    public void onError(final Exception e) {
        shareDialog.handleUploadError(this, e);
    }

    @Override
    public void onSuccess(final Boolean result) {
        super.onSuccess(result);

        // False stops here with the unavailable message. A null result would throw
        // NullPointerException when unboxed.
        if (!result) {
            ShareSnapchatDialog.showUnavailableDialog(getContext());
            return;
        }

        try {
            shareDialog.socialMediaInfo.update();
            // Passes the project id as "video_id" and the given media id as "media_id". Starting
            // through shareDialog means the result comes back to it under request code 1010.
            final Intent yintent = new Intent(shareDialog.getActivity(), SnapchatShareToActivity.class);
            yintent.putExtra("video_id", shareDialog.project.getId());
            yintent.putExtra("media_id", mediaId);
            shareDialog.startActivityForResult(yintent, 1010);
        } catch (Exception ex) {
            // Any failure while updating or launching is only logged; no dialog is shown.
            Logger.logException(ex);
        }
    }
}
