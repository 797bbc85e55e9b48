/*
 * Handles a stop request for VideoRecorder. It detaches the camera's buffered preview callback,
 * releases the recorder's resources, then tells the recorder's own stop callback that it has
 * finished.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import unnamed.Logger;

class RecorderStopCallback implements VideoRecorder.StopCallback {
    final VideoRecorder recorder;

    RecorderStopCallback(VideoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onStopRequested() {
        // A teardown failure is only logged, so the outer callback still hears onFinished.
        try {
            recorder.view.getCamera().setPreviewCallbackWithBuffer(null);
            recorder.releaseResources();
            System.gc();
        } catch (Exception e) {
            Logger.log(e);
        }
        if (recorder.stopCallback != null) {
            recorder.stopCallback.onFinished();
        }
    }


}
