/*
 * Runs the Vimeo upload as a ContextAsyncTask. onPreExecute shows a cancellable horizontal
 * progress dialog. doInBackground logs in with the fragment's fields, checks the free quota,
 * fetches an upload link, uploads the file and confirms completion. onPostExecute shows the
 * outcome and dismisses the fragment. The progress dialog is the shared state:
 * DialogProgressListener writes progress into it and treats its disappearance as cancellation,
 * while cancelling the dialog cancels the task. A result of 0 means the file was uploaded and 1
 * means there was not enough space.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.social.vimeo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.CancelOperationException;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

import java.io.File;

import org.json.JSONObject;

import unnamed.ContextAsyncTask;
import unnamed.Logger;

class UploadTask extends ContextAsyncTask<Integer> {

  final VimeoDialogFragment fragment;

  UploadTask(VimeoDialogFragment fragment, Context context) {
    super(context);
    this.fragment = fragment;
  }

  @Override
  public void onPreExecute() {
    ProgressDialog dialog = new ProgressDialog(fragment.getActivity());
    dialog.setMessage(
        fragment.getString(
            R.string.share_uploading_to,
            fragment.getString(
                R.string.share_vimeo)));
    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    // Setting the dialog cancelable lets the back key cancel it and reach UploadCancelListener.
    // Touches outside are ignored, so a stray tap cannot abort the upload.
    dialog.setCancelable(true);
    dialog.setButton(
        DialogInterface.BUTTON_NEGATIVE,
        fragment.getString(R.string.cancel),
        new CancelDialogListener(this));
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnCancelListener(new UploadCancelListener(this));
    dialog.show();

    setDialog(dialog);
  }

  @Override
  public void onError(Exception e) {
    // a cancellation by the user is only logged
    if (!(e instanceof CancelOperationException)){
      super.onError(e);
    } else {
      Logger.debug("operation was cancelled by user");
    }
  }

  @Override
  public Integer doInBackground() throws Exception {
    // The email is recorded in mediaInfo and update() is called before logging in.
    // handleLoginResponse resets it if the video listing returns an error.
    fragment.mediaInfo.setVimeoLogin(fragment.emailEditText.getText().toString());
    fragment.mediaInfo.update();
    DialogProgressListener uploadProgressListener = new DialogProgressListener(this);
    JSONObject loginResponse = fragment.uploader.loginWithPassword(fragment.emailEditText.getText().toString(),
        fragment.passwordEditText.getText().toString());
    // If any key along user.upload_quota.space.free is missing, a JSONException is thrown out of
    // doInBackground.
    long freeStorageSpace = loginResponse.getJSONObject("user").getJSONObject("upload_quota").getJSONObject("space").getLong("free");
    File file = new File(fragment.filePath);
    // 1 means the account lacks space for the file
    if (freeStorageSpace < file.length()){
      return 1;
    }
    // The authorization value is the token type and the access token joined by a single space.
    String token = loginResponse.getString("token_type") + " " + loginResponse.getString("access_token");
    JSONObject response = fragment.uploader.listVideos(token);
    // This throws ServerException if the listing carries an "error" key, before any file data is
    // sent.
    fragment.handleLoginResponse(response);
    // The task's own cancel flag is checked here. From this point on, the uploader is given
    // DialogProgressListener, whose isCancelled follows the dialog.
    if (isCancelled()){
      throw new CancelOperationException();
    }
    int responseCode = fragment.uploader.uploadFile(response.getString("upload_link_secure"), fragment.filePath, uploadProgressListener);
    // An HTTP error code from either the upload or the completion request becomes a
    // ServerException, so 0 is returned only after both requests succeed.
    fragment.checkResponseCode(responseCode);
    responseCode = fragment.uploader.requestStatus(token, response.getString("complete_uri"));
    fragment.checkResponseCode(responseCode);
    Logger.debug("success");
    return 0;
  }

  @Override
  public void onPostExecute(Integer result) {
    super.onPostExecute(result);
    // A result of 0 shows the completion dialog, whose button leads to the rating dialog. A result
    // of 1 shows the not-enough-space message.
    if (result == 0){
      DialogHelper.showDialog(fragment.getActivity(),
          R.string.share_upload_complete,
          R.string.share_video_uploaded,
          new FinishActivityListener(this));
    } else if (result == 1){
      DialogHelper.showDialog(fragment.getActivity(), R.string.share_vimeo_doesnot_have_enough_space_for_your_file_uploading, null);
    }
    // The fragment is dismissed after the result dialog is requested, whatever the result.
    fragment.dismiss();
  }

  @Override
  public boolean isCancelable() {
    return true;
  }
}
