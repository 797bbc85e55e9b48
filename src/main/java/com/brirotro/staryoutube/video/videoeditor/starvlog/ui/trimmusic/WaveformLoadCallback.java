/*
 * Receives the decoded waveform on the main thread. On success it hides the loading indicator and
 * sets up the wave views. On failure it hides the indicator, logs the error and shows a dialog
 * whose button cancels and closes the activity.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimmusic;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

import io.reactivex.observers.DisposableSingleObserver;
import unnamed.Logger;

class WaveformLoadCallback extends DisposableSingleObserver<float[]> {
    final TrimMusicActivity activity;

    WaveformLoadCallback(TrimMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(float[] waveform) {
        activity.hideProgress();
        activity.setupWaveViews();
    }

    @Override
    public void onError(Throwable e) {
        activity.hideProgress();
        Logger.error(e);
        DialogHelper.showDialog(activity, activity.getString(R.string.msg_cannot_read_media_file), true,
                (dialog, which) -> activity.cancelAndFinish());
    }
}
