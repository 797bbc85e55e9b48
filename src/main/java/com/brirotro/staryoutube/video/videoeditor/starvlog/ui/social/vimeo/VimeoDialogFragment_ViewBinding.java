/*
 * Wires the Vimeo fragment's layout. It finds the email, password and done views and stores them
 * in the fragment's fields, then attaches debounced click listeners to the post and cancel
 * buttons. unbind reverses all of this, clearing the fragment's fields and the button listeners so
 * the views are no longer referenced from here.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.social.vimeo;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class VimeoDialogFragment_ViewBinding implements Unbinder {
  private VimeoDialogFragment target;

  private View postButton;

  private View cancelButton;

  public VimeoDialogFragment_ViewBinding(final VimeoDialogFragment target, View source) {
    this.target = target;

    target.emailEditText = ViewFinder.findRequiredViewAsType(source, R.id.dialog_vimeo_email_edit_text, "field 'emailEditText'", EditText.class);
    target.passwordEditText = ViewFinder.findRequiredViewAsType(source, R.id.dialog_vimeo_password_edit_text, "field 'passwordEditText'", EditText.class);
    target.topBarDoneButton = ViewFinder.findRequiredView(source, R.id.top_bar_done_button, "field 'topBarDoneButton'");
    postButton = ViewFinder.findRequiredView(source, R.id.dialog_vimeo_post_button, "method 'onClickShare'");
    postButton.setOnClickListener(new PostButtonClickListener(this, target));
    cancelButton = ViewFinder.findRequiredView(source, R.id.top_bar_cancel_button, "method 'onClickCancel'");
    cancelButton.setOnClickListener(new CancelButtonClickListener(this, target));
  }

  @Override
  public void unbind() {
    VimeoDialogFragment target = this.target;
    // target is set to null on the first call, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEditText = null;
    target.passwordEditText = null;
    target.topBarDoneButton = null;

    postButton.setOnClickListener(null);
    postButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
