/*
 * Passes transcoder progress to the running ExportTask through reportProgress, because
 * publishProgress cannot be called from outside the task.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adjustdisplay;

import unnamed.BaseVideoTranscoder;

class ExportProgressRelay implements BaseVideoTranscoder.ProgressListener {
    final AdjustDisplayFragment.ExportTask task;

    ExportProgressRelay(final AdjustDisplayFragment.ExportTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int progress) {
        task.reportProgress(progress);
    }
}
