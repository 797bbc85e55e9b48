/*
 * Callable that Mp4Muxer.startEncoders runs on its executor to start the audio encoder, if one was
 * added; exceptions from start() surface through the Future.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import java.util.concurrent.Callable;

class AudioEncodeTask implements Callable<Boolean> {
    final Mp4Muxer owner;

    AudioEncodeTask(Mp4Muxer mp4Muxer) {
        owner = mp4Muxer;
    }

    @Override
    public Boolean call() throws Exception {
        if (owner.audioEncoder != null) {
            owner.audioEncoder.start();
        }
        return true;
    }
}
