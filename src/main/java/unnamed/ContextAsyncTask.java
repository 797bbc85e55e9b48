package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

/**
 * A job tied to a screen: {@link #onPreExecute()} shows a progress dialog, {@link #doInBackground()}
 * runs on a worker thread, and the outcome comes back on the main thread, to
 * {@link #onPostExecute(Object)} and {@link #onSuccess(Object)}, or to {@link #onError(Exception)}.
 * Run it with {@link MainThreadPoster#post}. Once cancelled, or when the screen is gone, neither is
 * called.
 */
public abstract class ContextAsyncTask<T> {

    private final Context context;
    private ProgressDialog dialog;
    private volatile boolean cancelled;

    public ContextAsyncTask(Context context) {
        this.context = context;
    }

    public abstract T doInBackground() throws Exception;

    /**
     * Shows a progress dialog with no message. A back press cancels the task when
     * {@link #isCancelable()} allows it.
     */
    public void onPreExecute() {
        if (!isContextValid()) {
            return;
        }
        ProgressDialog progress = new ProgressDialog(context);
        progress.setCancelable(isCancelable());
        progress.setCanceledOnTouchOutside(false);
        progress.setOnCancelListener(d -> cancel());
        progress.show();
        dialog = progress;
    }

    public void onPostExecute(T result) {
        onSuccess(result);
    }

    public void onSuccess(T result) {
    }

    /**
     * Tells the user what went wrong and logs it.
     */
    public void onError(Exception e) {
        DialogHelper.showErrorAndLog(context, e);
    }

    public boolean isCancelable() {
        return false;
    }

    /**
     * False once the activity the task was started from is finishing.
     */
    public boolean isContextValid() {
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    public Context getContext() {
        return context;
    }

    public ProgressDialog getDialog() {
        return dialog;
    }

    public void setDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    final void finish(T result, Exception error) {
        dismissProgress();
        if (cancelled || !isContextValid()) {
            return;
        }
        if (error != null) {
            onError(error);
        } else {
            onPostExecute(result);
        }
    }
}
