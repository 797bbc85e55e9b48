package unnamed;

import android.content.DialogInterface;

/**
 * Cancelling ClipProcessTask's progress dialog stops the running transcode and the task.
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final ClipUtils.ClipProcessTask task;

    ProgressCancelListener(ClipUtils.ClipProcessTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (task.exporter != null) {
            task.exporter.setCancelled(true);
        }
        task.cancel(true);
    }
}
