package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import com.brirotro.staryoutube.video.videoeditor.starvlog.camera.VideoRecorder;

/**
 * Finishes the camera screen with its recordings once the open stop-motion clip is saved. The
 * recorder calls it on the UI thread.
 */
class RecordingsSavedListener implements VideoRecorder.StopCallback {
    final CameraActivity activity;

    RecordingsSavedListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        activity.finishWithRecordings();
    }

    @Override
    public void onStopRequested() {
        // The recorder closes the clip itself; only its end matters here.
    }
}
