/*
 * Relays transcoder progress values to the task, which publishes them so the progress dialog
 * updates on the UI thread.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.tiltshift;

import unnamed.BaseVideoTranscoder;

class TranscodeProgressListener implements BaseVideoTranscoder.ProgressListener {
    final TiltShiftFragment.TranscodeTask task;

    TranscodeProgressListener(TiltShiftFragment.TranscodeTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int value) {
        task.publishTranscodeProgress(value);
    }
}
