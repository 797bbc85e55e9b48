package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save;

import unnamed.ExportTask;

class ChunkProgressListener implements ExportTask.ProgressListener {
  final SaveVideoPresenter presenter;

  final ExportTask exporter;

  ChunkProgressListener(SaveVideoPresenter presenter, ExportTask exporter) {
    this.presenter = presenter;
    this.exporter = exporter;
  }

  @Override
  public void onProgress(int progress) {
    // cancelExports nulls the queue, so progress that arrives after a cancel is dropped.
    if (presenter.exportQueue == null) {
      return;
    }

    // Maps one chunk's progress onto the whole job. For example, chunk index 1, 4 chunks and
    // progress 50 give 100/4 + 50/4 = 25 + 12 = 37.
    int overall = exporter.getChunkIndex() * 100 / presenter.exportQueue.chunkCount + progress / presenter.exportQueue.chunkCount;

    presenter.view.updateProgress(overall);
  }
}
