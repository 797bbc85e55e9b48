/*
 * A Runnable that RecordController posts when a stop comes less than 50 ms after the start; it
 * stops the current recorder.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

class HueClickListener implements Runnable {
    final RecordController controller;

    HueClickListener(RecordController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.current.stopRecording();
    }
}
