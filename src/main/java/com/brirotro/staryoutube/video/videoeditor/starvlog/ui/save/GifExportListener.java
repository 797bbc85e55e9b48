/*
 * Runs the frame-capture half of a GIF export by adding each thumbnail from the video exporter to
 * the presenter's GifEncoder. When the intermediate file is ready, the export either finishes or,
 * in boomerang mode, replays the buffered frames on a GifExportTask. A cancel discards the encoder
 * and clears the presenter's export state.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save;

import android.graphics.Bitmap;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.GifExportSettingsActivity;

import unnamed.VideoExporter;

class GifExportListener implements VideoExporter.ExportListener {
  final SaveVideoPresenter presenter;

  final GifExportSettingsActivity.GifSettings options;

  GifExportListener(SaveVideoPresenter presenter,
      GifExportSettingsActivity.GifSettings options) {
    this.presenter = presenter;
    this.options = options;
  }

  @Override
  public void onFileReady(final String path) {
    if (options.boomerang && presenter.gifExporter != null) {
      presenter.new GifExportTask().execute(path);
    } else {
      presenter.onGifFinished(path);
    }
  }

  @Override
  public void onStageChanged(int stage) {
    if (presenter.gifExporter != null) {
      presenter.gifExporter.setRotation(stage);
    }
  }

  @Override
  public void onCancel() {
    presenter.view.hideProgress();
    presenter.currentExport = null;
    if (presenter.gifExporter != null) {
      presenter.gifExporter.discard();
      presenter.gifExporter = null;
    }
  }

  @Override
  public void onThumbnail(Bitmap bitmap) {
    if (presenter.gifExporter != null) {
      presenter.gifExporter.addFrame(bitmap);
    }
  }

  @Override
  public void onProgress(int progress) {
    // In boomerang mode, capture fills only 0 to 50 percent and leaves the upper half for the
    // replay. For example, 80 is shown as 40.
    if (options.boomerang) progress = progress / 2;
    presenter.view.updateProgress(progress);
  }
}
