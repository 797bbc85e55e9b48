/*
 * Receives the results of each chunk in a chunked export. A finished chunk's file goes to
 * MediaFileUtils.scanFile, and then the presenter starts the next queued chunk or finishes the
 * job. A cancel or a status report ends the job. A status flagged as unexpected also hides the
 * progress and shows a technical error.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

import unnamed.MediaFileUtils;
import unnamed.ExportTask;

class ExportResultListener implements ExportTask.ExportCallback {
  final SaveVideoPresenter presenter;

  ExportResultListener(SaveVideoPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onResult(int shareMethod, String path) {
    MediaFileUtils.scanFile(presenter.view.getContext(), path);
    presenter.advanceExportQueue(shareMethod);
  }

  @Override
  public void onCancel() {
    if (presenter.view != null) {
      presenter.view.onExportCancelled();
    }
  }

  @Override
  public void onStatus(int i, boolean in) {
    // A failed chunk ends the export as a cancel does; closing the progress drops the other chunks.
    onCancel();
    if (in && presenter.view != null) {
      presenter.view.hideProgress();
      DialogHelper.showDialog(presenter.view.getContext(), R.string.error, R.string.technical_error, null);
    }
  }
}
