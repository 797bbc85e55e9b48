package unnamed;

import android.content.DialogInterface;

/**
 * The progress dialog's Cancel button: does what cancelling the dialog does.
 */
class ProgressCancelButtonListener implements DialogInterface.OnClickListener {
    final ClipUtils.ClipProcessTask task;

    ProgressCancelButtonListener(ClipUtils.ClipProcessTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ProgressCancelListener(task).onCancel(dialog);
    }
}
