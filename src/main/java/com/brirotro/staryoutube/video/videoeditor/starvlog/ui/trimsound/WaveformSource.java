/*
 * Adapts waveform extraction to an emitter: subscribe calls extractWaveform with the stored int
 * and reports the array through onNext, or any exception through onError.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimsound;

import android.content.Context;

import unnamed.Emitter;
import unnamed.EmitterSource;

class WaveformSource implements EmitterSource<float[]> {

    final TrimSoundPresenter presenter;
    final Context context;
    final int audioId;

    WaveformSource(TrimSoundPresenter presenter, Context context, int audioId) {
        this.presenter = presenter;
        this.context = context;
        this.audioId = audioId;
    }

    @Override
    public void subscribe(Emitter<float[]> emitter) throws Exception {
        try {

            // The int passed here is the visible sample count that loadWaveform received.
            emitter.onNext(presenter.extractWaveform(context, audioId));
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

}
