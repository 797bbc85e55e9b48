/*
 * Handles the three buttons of the GIF share dialog that shareGif opens. Positive runs exportGif,
 * negative navigates away through EditNavigator, and neutral marks the GIF as ready and reports
 * the export finished.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

import unnamed.EditNavigator;

class ShareDialogListener implements DialogHelper.ActionDialogListener {
  final SaveVideoPresenter presenter;

  ShareDialogListener(SaveVideoPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onPositive() {
    presenter.exportGif();
  }

  @Override
  public void onNegative() {
    EditNavigator.navigate(presenter.view.getContext());
  }

  @Override
  public void onNeutral() {
    presenter.gifReady = true;
    presenter.view.onExportFinished();
  }
}
