/*
 * Passes a single-file export's progress to the view unscaled, because one ExportTask covers the
 * whole job.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save;

import unnamed.ExportTask;

class ExportProgressListener implements ExportTask.ProgressListener {
  final SaveVideoPresenter presenter;

  ExportProgressListener(SaveVideoPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onProgress(int progress) {
    presenter.view.updateProgress(progress);
  }
}
