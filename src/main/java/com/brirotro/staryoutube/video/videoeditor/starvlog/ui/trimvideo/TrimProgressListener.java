/*
 * Feeds trim progress into the task's progress dialog and keeps the highest percent seen, so the
 * bar never moves back.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.video.VideoTrimmer;

class TrimProgressListener implements VideoTrimmer.ProgressListener {
  final TrimPresenter.SplitTrimTask task;
  private int progress;

  TrimProgressListener(TrimPresenter.SplitTrimTask task) {
    this.task = task;
    progress = 0;
  }

  @Override
  public void onProgress(int percent) {
    if(task.getProgressDialog() != null) {
      // For example, reports of 10, 40 and 30 show as 10, 40 and 40.
      if(progress < percent) {
        progress = percent;
      }

      task.getProgressDialog().setProgress(progress);
    }
  }
}
