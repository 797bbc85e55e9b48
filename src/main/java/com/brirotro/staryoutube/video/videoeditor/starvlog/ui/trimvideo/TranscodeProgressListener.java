/*
 * Forwards transcoder progress values to the owning trim task's progress dialog, doing nothing
 * while that task has no dialog.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimvideo;

import unnamed.BaseVideoTranscoder;

class TranscodeProgressListener implements BaseVideoTranscoder.ProgressListener {
    final TrimPresenter.TranscodeTrimTask task;

    TranscodeProgressListener(TrimPresenter.TranscodeTrimTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int progress) {
        if (task.getProgressDialog() != null)
            task.getProgressDialog().setProgress(progress);
    }
}
