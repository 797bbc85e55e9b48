/*
 * A dialog fragment that collects Snapchat credentials and starts sharing a video project through
 * tasks posted with MainThreadPoster. When credentials are already stored, onActivityCreated fills
 * in the fields, hides the view and posts a runnable. Otherwise the Post button validates the
 * typed username and password before starting. showGoogleLogin either starts GoogleLoginTask with
 * the stored Google details or opens a small dialog to collect them. Task failures come back
 * through handleUploadError, and a result for request 1010 ends the flow.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SocialMediaInfo;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.SnapchatApiException;

import unnamed.ContextAsyncTask;
import unnamed.MainThreadPoster;
import unnamed.SnapchatAuth;
import unnamed.SocialMediaStorage;

public class ShareSnapchatDialog extends DialogFragment implements View.OnClickListener {

    EditText usernameField, passwordField;
    Dialog googleLoginDialog;

    VideoProject project;
    /**
     * Read once when the fragment is constructed; every check and credential setter below works on
     * this same object.
     */
    SocialMediaInfo socialMediaInfo = SocialMediaStorage.getInstance().getInfo();

    private boolean inProgress;

    /**
     * While loading, the view is made INVISIBLE, so it keeps its space, and it is shown again
     * afterwards; if the view is gone, only the flag changes.
     */
    private void setLoading(boolean loading) {
        inProgress = loading;
        //noinspection ConstantConditions
        if (getView() != null)
            getView().setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    final void showGoogleLogin() {
        // When Google details are already stored, the login dialog is skipped and the upload
        // starts at once.
        if (socialMediaInfo.hasGoogleInfo()) {
            startGoogleUpload();
        } else {
            googleLoginDialog = new Dialog(getActivity());
            googleLoginDialog.setContentView(R.layout.dialog_google_login);
            googleLoginDialog.setTitle(R.string.share_snapchat_input_google_login_details);
            // These locals shadow the fragment's Snapchat fields; they are the Google dialog's own
            // inputs and are handed to the submit listener.
            EditText usernameField = googleLoginDialog.findViewById(R.id.etGoogleLoginEmail);
            EditText passwordField = googleLoginDialog.findViewById(R.id.etGoogleLoginPassword);
            googleLoginDialog.findViewById(R.id.bGoogleLoginCancel).setOnClickListener(new GoogleLoginCancelListener(this));
            googleLoginDialog.findViewById(R.id.bGoogleLoginSubmit).setOnClickListener(new GoogleLoginClickListener(this, usernameField, passwordField));
            googleLoginDialog.show();
        }
    }

    final void startGoogleUpload() {
        MainThreadPoster.post(new GoogleLoginTask(this, getActivity()));
    }

    private void startSnapchatUpload() {
        MainThreadPoster.post(new SnapchatAttestationTask(this, getActivity()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.ShareDialogAnimation;
        // Keeps the keyboard visible and resizes the window around it, so the window shrinks
        // instead of being covered by the keyboard.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bSharePost:
                validateAndPost();
                break;
            case R.id.bShareCancel:
                dismiss();
                break;
        }
    }

    public void validateAndPost() {
        // The fields are checked only when no Snapchat login is stored. Example: a username of
        // only spaces fails the trim test, so focus returns to that field and an error dialog is
        // shown.
        if (!socialMediaInfo.hasSnapchatInfo()) {
            String username = usernameField.getText().toString();
            String password = passwordField.getText().toString();
            if (username.trim().length() == 0) {
                usernameField.requestFocus();
                DialogHelper.showDialog(getActivity(), R.string.share_username_can_not_be_empty, null);
                return;
            } else if (password.trim().length() == 0) {
                passwordField.requestFocus();
                DialogHelper.showDialog(getActivity(), R.string.share_password_can_not_be_empty, null);
                return;
            }
        }
        startSnapchatUpload();
    }

    private void loginSnapchat(String authToken) {
        // The stored login is hashed here, not the field text, so saveCredentialsAndLogin must
        // store the typed values before calling this.
        String hashedPassword = SnapchatAuth.hashLogin(socialMediaInfo.getSnapchatLogin());
        MainThreadPoster.post(new SnapchatLoginTask(this, getActivity(), authToken, hashedPassword));
    }

    void saveCredentialsAndLogin(String token) {
        // The typed values overwrite the stored ones before loginSnapchat reads them.
        socialMediaInfo.setSnapchatLogin(usernameField.getText().toString());
        socialMediaInfo.setSnapchatPass(passwordField.getText().toString());
        loginSnapchat(token);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view already exists from onCreateView at this point, so the buttons and fields can
        // be wired here.
        getView().findViewById(R.id.bSharePost).setOnClickListener(this);
        getView().findViewById(R.id.bShareCancel).setOnClickListener(this);
        usernameField = getView().findViewById(R.id.etDialogUsername);
        passwordField = getView().findViewById(R.id.etDialogPass);
        passwordField.setOnEditorActionListener(new ValidateOnEditorActionListener(this));

        // With stored credentials, the fields are filled in with the cursor at the end of each,
        // the view is set to GONE, and a ValidateRunnable is posted to the view's message queue.
        if (socialMediaInfo.hasSnapchatInfo()) {
            usernameField.setText(socialMediaInfo.getSnapchatLogin());
            usernameField.setSelection(usernameField.getText().length());
            passwordField.setText(socialMediaInfo.getSnapchatPass());
            passwordField.setSelection(passwordField.getText().length());
            getView().setVisibility(View.GONE);
            getView().post(new ValidateRunnable(this));
        }
    }

    public static ShareSnapchatDialog newInstance(VideoProject project) {
        ShareSnapchatDialog fragment = new ShareSnapchatDialog();
        fragment.setProject(project);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_snapchat, container, false);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1010 is handled. The fragment is dismissed whatever the result, and
        // the success dialog, whose button leads to ShowRatingClickListener, appears only on
        // RESULT_OK.
        if (requestCode == 1010) {
            if (resultCode == Activity.RESULT_OK)
                DialogHelper.showDialog(getActivity(), R.string.share_upload_complete, R.string.share_video_uploaded, new ShowRatingClickListener(this));
            dismiss();
        }
    }

    /**
     * Both branches first undo setLoading. A SnapchatApiException closes the task's dialog and
     * shows the unavailable notice; any other error closes the progress and passes the error to
     * showErrorAndLog.
     */
    void handleUploadError(ContextAsyncTask task, Exception error) {
        setLoading(false);
        if (error instanceof SnapchatApiException) {
            task.getDialog().dismiss();
            showUnavailableDialog(task.getContext());
        } else {
            task.dismissProgress();
            DialogHelper.showErrorAndLog(task.getContext(), error);
        }
    }

    private void setProject(VideoProject project) {
        this.project = project;
    }

    /**
     * Static, so callers holding only a Context can show the notice without an instance of this
     * fragment.
     */
    public static void showUnavailableDialog(Context context){
        DialogHelper.showCustomDialog(context,
                context.getString(R.string.share_snapchat_unavailable_title),
                context.getString(R.string.share_snapchat_unavailable_message),
                context.getString(R.string.share_snapchat_unavailable_button),
                true,
                null);
    }
}
