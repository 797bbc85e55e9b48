/*
 * Forwards clicks on the ad progress dialog's cancel button to onClickCancel, which cancels that
 * dialog; the debouncing base class decides which clicks reach doClick.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
  final AdProgressDialog_ViewBinding binding;
  final AdProgressDialog dialog;

  CancelClickListener(
      AdProgressDialog_ViewBinding binding,
      AdProgressDialog dialog
  ) {
    this.binding = binding;
    this.dialog = dialog;
  }

  @Override
  public void doClick(View view) {
    dialog.onClickCancel();
  }
}
