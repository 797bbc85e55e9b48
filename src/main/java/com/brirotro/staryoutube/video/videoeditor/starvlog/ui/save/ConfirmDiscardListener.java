/*
 * Handles the yes/no dialog that checkLowDiskSpace opens. The positive button runs exportVideo
 * despite the low-space warning, and any other button does nothing.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save;

import android.content.DialogInterface;

class ConfirmDiscardListener implements DialogInterface.OnClickListener {
  final SaveVideoPresenter presenter;

  ConfirmDiscardListener(SaveVideoPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onClick(DialogInterface p0, int i) {
    if (i == DialogInterface.BUTTON_POSITIVE) {
      presenter.exportVideo();
    }
  }
}
