/*
 * Debounced click listener that forwards a tap to TermsOfUseActivity.onClickCancel; the stored
 * binding reference is not used when the click is handled.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TermsOfUseCancelListener extends DebouncingOnClickListener {
  final TermsOfUseActivity_ViewBinding binding;
  final TermsOfUseActivity activity;

  TermsOfUseCancelListener(TermsOfUseActivity_ViewBinding binding, TermsOfUseActivity activity) {

    this.binding = binding;
      this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClickCancel();
  }
}
