/*
 * Body of VideoRecorder's worker thread. It prepares a Looper, creates the recorder's handler,
 * processes messages until the looper quits, then clears the handler.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import android.os.Looper;

import unnamed.Logger;

class RecorderThread implements Runnable {
    final VideoRecorder recorder;

    RecorderThread(VideoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        Looper.prepare();
        // The handler is created under the lock and notify wakes a thread waiting there, so it
        // sees the handler set.
        synchronized (recorder.lock) {
            recorder.handler = new VideoRecorder.RecorderHandler(recorder);
            recorder.lock.notify();
        }

        Looper.loop();
        Logger.log("==== Exit from Recorder thread");
        synchronized (recorder.lock) {
            recorder.handler = null;
        }
    }

}
