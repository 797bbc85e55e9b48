/*
 * Receives the playable file path for the track just selected in the presenter, on the main
 * thread. Success hides progress and starts the preview of that path; failure hides progress,
 * shows the offline dialog and logs the error.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.soundpicker;

import unnamed.Logger;
import io.reactivex.observers.DisposableSingleObserver;

class DownloadCallback extends DisposableSingleObserver<String> {
    final SoundPickerPresenter presenter;

    DownloadCallback(SoundPickerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String path) {
        presenter.getView().hideProgress();
        presenter.getView().playAudio(path);
    }

    @Override
    public void onError(Throwable error) {
        presenter.getView().hideProgress();
        presenter.getView().showOfflineError();
        Logger.logError(error);
    }
}
