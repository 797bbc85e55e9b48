/*
 * Cancels the import task, allowing its background thread to be interrupted, when its progress
 * dialog is cancelled.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import android.content.DialogInterface;

class TaskCancelListener implements DialogInterface.OnCancelListener {
    final ImportClipsTask task;

    TaskCancelListener(ImportClipsTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.task.cancel(true);
    }
}
