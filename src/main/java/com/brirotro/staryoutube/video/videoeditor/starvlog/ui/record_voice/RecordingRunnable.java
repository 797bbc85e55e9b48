/*
 * Body of the capture thread started by VoiceRecorder.startRecording; it runs writeRawAudio until
 * capture stops.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.record_voice;

class RecordingRunnable implements Runnable {
    private final VoiceRecorder recorder;

    RecordingRunnable(final VoiceRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        recorder.writeRawAudio();
    }
}
