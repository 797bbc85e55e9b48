package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Background work with a horizontal progress dialog: the dialog shows from onPreExecute with the
 * title text and the maximum, updateProgress changes its text and position from the worker thread,
 * and onPostExecute closes it. A failure is kept in {@link #error} for onPostExecute.
 */
public abstract class ProgressDialogTask<R> extends AsyncTask<Void, Object, R> {

    private final Context context;
    private final String title;
    private ProgressDialog dialog;
    private int max;
    protected Exception error;

    public ProgressDialogTask(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    public ProgressDialog getDialog() {
        return dialog;
    }

    public void setMax(int max) {
        this.max = max;
        if (dialog != null) {
            dialog.setMax(max);
        }
    }

    /**
     * Callable from doInBackground: the dialog shows the text and the position on the main thread.
     */
    protected void updateProgress(String text, int progress) {
        publishProgress(text, progress);
    }

    public ProgressDialogTask<R> execute() {
        execute(new Void[0]);
        return this;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(title);
        dialog.setMax(max);
        dialog.show();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (dialog != null) {
            dialog.setMessage((String) values[0]);
            dialog.setProgress((Integer) values[1]);
        }
    }

    @Override
    protected void onPostExecute(R result) {
        dismissDialog();
    }

    @Override
    protected void onCancelled() {
        dismissDialog();
    }

    private void dismissDialog() {
        // A dialog of a screen that is already gone can no longer be dismissed.
        if (dialog != null && dialog.isShowing()
                && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
            dialog.dismiss();
        }
    }
}
