/*
 * Handles the answer to the yes/no dialog from showNoSpaceDialog. Only the positive button starts
 * the trim through the presenter, and any other button does nothing here.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimvideo;

import android.content.DialogInterface;

class ExecuteTrimClickListener implements DialogInterface.OnClickListener {
  final TrimVideoFragment fragment;

  ExecuteTrimClickListener(TrimVideoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    if (i == DialogInterface.BUTTON_POSITIVE) {
      fragment.presenter.executeTrim();
    }
  }
}
