package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

/**
 * Posted to the UI thread so that handleRecordingLimit runs there.
 */
class ResumeRecordingRunnable implements Runnable {

  final RecorderEventsAdapter owner;

  ResumeRecordingRunnable(RecorderEventsAdapter owner) {
    this.owner = owner;
  }

  @Override
    public void run() {
        owner.activity.stopRecording();
    }
}
