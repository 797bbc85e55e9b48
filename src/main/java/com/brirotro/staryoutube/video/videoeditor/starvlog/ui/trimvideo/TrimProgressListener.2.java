package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimvideo;

import unnamed.VideoTranscoder2;

/**
 * Copies transcoder progress into the task's dialog once that dialog exists.
 */
class TrimProgressListener implements VideoTranscoder2.ProgressListener {
    final TrimPresenter.TranscodeTrimTask task;

    TrimProgressListener(TrimPresenter.TranscodeTrimTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int progress) {
        if (task.getProgressDialog() != null)
            task.getProgressDialog().setProgress(progress);
    }
}
