/*
 * Callable that Mp4Muxer.startEncoders runs on its executor to start the video encoder, if one was
 * added; exceptions from start() surface through the Future.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import java.util.concurrent.Callable;

class VideoEncodeTask implements Callable<Boolean> {
    final Mp4Muxer owner;

    VideoEncodeTask(Mp4Muxer mp4Muxer) {
        owner = mp4Muxer;
    }

    @Override
    public Boolean call() throws Exception {
        if (owner.videoEncoder != null) {
            owner.videoEncoder.start();
        }
        return true;
    }
}
