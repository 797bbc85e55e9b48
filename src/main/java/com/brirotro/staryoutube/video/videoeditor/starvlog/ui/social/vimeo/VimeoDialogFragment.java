/*
 * A full-screen dialog that asks for a Vimeo email and password and uploads the file at filePath.
 * newInstance stores the path in the arguments. onCreateView inflates and binds the views.
 * onActivityCreated restores the path, hides the done button, creates the API client and prefills
 * the saved email. Tapping post runs validateAndUpload, which rejects blank fields and otherwise
 * posts an UploadTask. That task reads the fields, uploader and mediaInfo directly, and calls
 * checkResponseCode and handleLoginResponse from its background work.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.social.vimeo;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SocialMediaInfo;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.ServerException;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpClient;
import unnamed.Logger;
import unnamed.MainThreadPoster;
import unnamed.SocialMediaStorage;
import unnamed.VimeoApiClient;

public class VimeoDialogFragment extends android.support.v4.app.DialogFragment {

    /**
     * The view fields are set by VimeoDialogFragment_ViewBinding and nulled again on unbind. They
     * are only usable between onCreateView and onDestroyView.
     */
    EditText emailEditText;

    EditText passwordEditText;

    View topBarDoneButton;

    /**
     * filePath is set directly by newInstance and again from the arguments in onActivityCreated,
     * so a fragment recreated from its arguments still has it.
     */
    String filePath;

    /**
     * The uploader is created in onActivityCreated and stays null before then.
     */
    VimeoApiClient uploader;

    private Unbinder unbinder;
    /**
     * This is the shared SocialMediaInfo from SocialMediaStorage. UploadTask writes the login into
     * it, and handleLoginResponse resets its Vimeo data on error.
     */
    SocialMediaInfo mediaInfo;

    private static final String ARG_FILE_PATH = "filePath";

    private void setFilePath(String filePath){
        this.filePath = filePath;
    }

    void checkResponseCode(int responseCode) throws ServerException{
        // Codes that HttpClient.isErrorCode flags become a ServerException carrying the code.
        // UploadTask lets it propagate out of doInBackground.
        if (HttpClient.isErrorCode(responseCode)){
            throw new ServerException(responseCode);
        }
    }

    private void startUpload(){
        // The task is not executed here but handed to MainThreadPoster, with the activity as its
        // context.
        MainThreadPoster.post(new UploadTask(this, getActivity()));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The window is stretched to fill the screen. Color 0 is fully transparent, so only the
        // layout's own background shows.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow()
                    .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside do not close the dialog. The keyboard opens with the dialog and the
        // window resizes for it. requestWindowFeature must run before content is set, which
        // DialogFragment does after this method returns.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.ShareDialogAnimation;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void onClickCancel(){
        dismiss();
    }

    public void onClickShare(){
        validateAndUpload();
    }

    public void validateAndUpload(){
        final String email = emailEditText.getText().toString();
        final String password = passwordEditText.getText().toString();
        // Because of trim(), whitespace-only input counts as empty, though the values are used
        // untrimmed. The email is checked first, so if both fields are blank only the email
        // message appears.
        if (email.trim().length() == 0){
            emailEditText.requestFocus();
            DialogHelper.showDialog(getActivity(), R.string.share_email_can_not_be_empty, null);
            return;
        }
        if (password.trim().length() == 0){
            passwordEditText.requestFocus();
            DialogHelper.showDialog(getActivity(), R.string.share_password_can_not_be_empty, null);
            return;
        }
        startUpload();
    }



    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment VimeoDialogFragment.
     */
    public static VimeoDialogFragment newInstance(String filePath) {
        // The path is set on the instance and also saved in the arguments, so onActivityCreated
        // can restore it.
        VimeoDialogFragment fragment = new VimeoDialogFragment();
        fragment.setFilePath(filePath);
        Bundle args = new Bundle();
        args.putString(ARG_FILE_PATH, filePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments, whatever filePath is already set is kept.
        if (getArguments() != null) {
            setFilePath(getArguments().getString(ARG_FILE_PATH));
        }
        // INVISIBLE hides the done button but keeps its layout space.
        topBarDoneButton.setVisibility(View.INVISIBLE);
        uploader = new VimeoApiClient();
        mediaInfo = SocialMediaStorage.getInstance().getInfo();
        // Only the email is prefilled; the password field starts empty.
        if (mediaInfo.getVimeoLogin() != null){
            emailEditText.setText(mediaInfo.getVimeoLogin());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vimeo, container, false);
        // unbinder must be set here because onDestroyView() calls unbind on it.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // commitAllowingStateLoss lets this run after the activity has saved its state. An
            // IllegalStateException is logged instead of propagating.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add( this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Logger.error(e);
        }
    }

    /**
     * Checks error in response and throws exception if needed
     */
    void handleLoginResponse(JSONObject jsonObject) throws JSONException, ServerException{
        // Any "error" key, even an empty one, clears and updates the stored Vimeo data before
        // throwing. A non-empty message is passed on as is; otherwise the generic technical-error
        // text is used.
        if (jsonObject.has("error")){
            mediaInfo.resetVimeo();
            mediaInfo.update();
            if (jsonObject.getString("error").length() > 0){
                throw new ServerException(jsonObject.getString("error"));
            } else {
                throw new ServerException(getString(R.string.technical_error));
            }
        }
    }
}
