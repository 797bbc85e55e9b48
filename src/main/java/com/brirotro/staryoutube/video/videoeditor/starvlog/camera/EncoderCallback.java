/*
 * Ties the encoder lifecycle to the recorder's view. A prepared VideoEncoder is handed to the view
 * and detached again when it stops.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import unnamed.Logger;

class EncoderCallback implements Encoder.EncoderListener {
    final MediaCodecRecorder recorder;

    EncoderCallback(MediaCodecRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onStopped(Encoder encoder) {
        Logger.debug("onStopped:encoder=" + encoder);
        // Other encoders, such as AudioEncoder, leave the view untouched and are only logged.
        if (encoder instanceof VideoEncoder) {
            recorder.view.setVideoEncoder(null);
        }
    }

    @Override
    public void onPrepared(Encoder encoder) {
        Logger.debug("onPrepared:encoder=" + encoder);
        if (encoder instanceof VideoEncoder) {
            recorder.view.setVideoEncoder((VideoEncoder) encoder);
        }
    }


}
