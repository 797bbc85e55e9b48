/*
 * Receives the result of the background photo update started from the settings screen, closes its
 * progress dialog and ends the activity. On success it also runs a MusicSorter over the activity's
 * project. When the result is true, it reports RESULT_OK before finishing.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.settings;

import android.app.Activity;
import android.app.ProgressDialog;

import unnamed.Logger;
import unnamed.MusicSorter;
import io.reactivex.observers.DisposableSingleObserver;

class ProcessPhotosCallback extends DisposableSingleObserver<Boolean> {

    final SettingsActivity activity;
    final ProgressDialog dialog;

    ProcessPhotosCallback(SettingsActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Boolean success) {
        // Dismissal is skipped once the activity is destroyed, but finish still runs.
        if (dialog != null && !activity.isDestroyed()) {
            dialog.dismiss();
        }

        MusicSorter sorter = new MusicSorter();
        sorter.setProject(activity.project);
        sorter.execute();

        // A false result skips setResult, so the activity finishes without reporting RESULT_OK.
        if (success) {
            activity.setResult(Activity.RESULT_OK);
        }

        activity.finish();
    }

    @Override
    public void onError(Throwable error) {
        // Logs the error, dismisses the dialog and finishes the activity.
        Logger.logException(error);
        if (dialog != null && !activity.isDestroyed()) {
            dialog.dismiss();
        }
        activity.finish();
    }
}
