/*
 * Receives the result of the presenter's local music library scan on the main thread. Success
 * hides progress and hands the list to the activity as a new adapter; failure hides progress and
 * logs, leaving the list unchanged.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.soundpicker;

import java.util.List;

import unnamed.Logger;
import io.reactivex.observers.DisposableSingleObserver;
import unnamed.SoundItem;

class MusicLibraryCallback extends DisposableSingleObserver<List<SoundItem>> {
    final SoundPickerPresenter presenter;

    MusicLibraryCallback(SoundPickerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<SoundItem> tracks) {
        presenter.getView().hideProgress();
        presenter.getView().setTracks(tracks);
    }

    @Override
    public void onError(Throwable error) {
        presenter.getView().hideProgress();
        Logger.logError(error);
    }
}
