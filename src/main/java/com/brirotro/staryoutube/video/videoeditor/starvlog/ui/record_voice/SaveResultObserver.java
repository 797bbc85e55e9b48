package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.record_voice;

import unnamed.Logger;
import io.reactivex.observers.DisposableSingleObserver;

/**
 * Receives the encode result on the main thread. On error the progress is hidden and the result is
 * handled as a failure.
 */
class SaveResultObserver extends DisposableSingleObserver<Boolean> {
    private final VoiceRecorder recorder;

    SaveResultObserver(final VoiceRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onSuccess(final Boolean success) {
        recorder.getView().hideProgress();
        recorder.handleResult(success);
    }

    @Override
    public void onError(final Throwable e) {
        Logger.logException(e);
        recorder.getView().hideProgress();
        recorder.handleResult(false);
    }
}
