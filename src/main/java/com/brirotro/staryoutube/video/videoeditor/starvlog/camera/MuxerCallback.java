/*
 * Receives the muxer's finish result for MediaCodecRecorder. A saved file's path goes to the
 * recording listener and the muxer reference is cleared; a failure is reported as an error with a
 * null message.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

class MuxerCallback implements Mp4Muxer.FinishListener {
    final MediaCodecRecorder recorder;

    MuxerCallback(MediaCodecRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onSaved(String outputPath) {
        VideoRecordingController.RecordingStateListener listener = recorder.listener;
        if (listener != null) {
            listener.onStopped(outputPath);
        }
        recorder.muxer = null;
    }

    @Override
    public void onFailed() {
        VideoRecordingController.RecordingStateListener listener = recorder.listener;
        if (listener != null) {
            listener.onError(null);
        }
    }

}
