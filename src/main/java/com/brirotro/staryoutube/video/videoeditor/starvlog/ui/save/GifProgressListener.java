/*
 * Maps boomerang replay progress into the upper half of the bar and posts it through the task. For
 * example, 30 becomes 50 + 15 = 65.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save;

import unnamed.GifEncoder;

class GifProgressListener implements GifEncoder.ProgressListener {
  final SaveVideoPresenter.GifExportTask task;

  GifProgressListener(SaveVideoPresenter.GifExportTask task) {
    this.task = task;
  }

  @Override
  public void onProgress(int progress) {
    int percent = 50 + progress / 2;
    task.postProgress(percent);
  }
}
