/*
 * Receives the extracted waveform on the main thread and hands it, with the presenter's audioData
 * and totalSamples, to showWaveform; errors are only logged, so no waveform or listener is
 * installed.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimsound;

import unnamed.Logger;
import unnamed.SimpleObserver;

class WaveformSubscriber extends SimpleObserver<float[]> {

    final TrimSoundPresenter presenter;

    WaveformSubscriber(TrimSoundPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(final float[] floats) {
        presenter.getView().showWaveform(presenter.audioData, presenter.totalSamples, floats);
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.logError(throwable);
    }

}
