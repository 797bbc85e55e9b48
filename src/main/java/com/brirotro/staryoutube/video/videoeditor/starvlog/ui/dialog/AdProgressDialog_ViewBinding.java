/*
 * Connects an AdProgressDialog to its layout. The constructor looks up four required views by id
 * and puts them into the dialog's fields, then attaches a cancel listener. unbind reverses both
 * steps.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class AdProgressDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks this binding as already cleared.
   */
  private AdProgressDialog target;

  private View cancelButton;

  public AdProgressDialog_ViewBinding(AdProgressDialog target, View source) {
    this.target = target;

    target.messageTextView = ViewFinder.findRequiredViewAsType(source, R.id.ad_progress_text_view_message, "field 'messageTextView'", TextView.class);
    target.percentageTextView = ViewFinder.findRequiredViewAsType(source, R.id.ad_progress_text_view_percentage, "field 'percentageTextView'", TextView.class);
    target.valueTextView = ViewFinder.findRequiredViewAsType(source, R.id.ad_progress_text_view_progress_value, "field 'valueTextView'", TextView.class);
    target.progressBar = ViewFinder.findRequiredViewAsType(source, R.id.ad_progress_bar, "field 'progressBar'", ProgressBar.class);
    View view;
    // The button is kept in a field so unbind can later remove its click listener.
    view = ViewFinder.findRequiredView(source, R.id.ad_progress_button_cancel, "method 'onClickCancel'");
    cancelButton = view;
    view.setOnClickListener(new CancelClickListener(this, target));
  }

  @Override
  public void unbind() {
    AdProgressDialog target = this.target;
    // A second call to unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageTextView = null;
    target.percentageTextView = null;
    target.valueTextView = null;
    target.progressBar = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
