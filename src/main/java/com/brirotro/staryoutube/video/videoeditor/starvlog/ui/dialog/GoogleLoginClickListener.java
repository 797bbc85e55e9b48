/*
 * Validates the Google email and password fields of the login step. When both are non-blank, it
 * saves them to the share dialog's socialMediaInfo and starts the Google upload.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import android.view.View;
import android.widget.EditText;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

class GoogleLoginClickListener implements View.OnClickListener {

    final ShareSnapchatDialog dialog;
    final EditText emailField;
    final EditText passwordField;

    GoogleLoginClickListener(final ShareSnapchatDialog dialog, final EditText emailField, final EditText passwordField) {
        this.dialog = dialog;
        this.emailField = emailField;
        this.passwordField = passwordField;
    }

    @Override
    public void onClick(View v) {
        // Whitespace-only text counts as empty. Focus moves to the field, a message dialog with no
        // listener is shown, and the click stops here.
        if (emailField.getText().toString().trim().length() == 0) {
            emailField.requestFocus();
            DialogHelper.showDialog(dialog.getActivity(), R.string.share_email_can_not_be_empty, null);
            return;
        }

        if (passwordField.getText().toString().trim().length() == 0) {
            passwordField.requestFocus();
            DialogHelper.showDialog(dialog.getActivity(), R.string.share_password_can_not_be_empty, null);
            return;
        }

        final String googleLogin = emailField.getText().toString();
        final String googlePass = passwordField.getText().toString();

        // Both credentials are stored before startGoogleUpload is called.
        dialog.socialMediaInfo.setGoogleLogin(googleLogin);
        dialog.socialMediaInfo.setGooglePass(googlePass);

        dialog.startGoogleUpload();
    }
}
