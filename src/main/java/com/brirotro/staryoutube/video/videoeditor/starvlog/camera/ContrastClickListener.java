/*
 * A Runnable that RecordController posts 60 ms after a start request; it starts recording at once
 * in the controller's stored mode.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

class ContrastClickListener implements Runnable {
    final RecordController controller;

    ContrastClickListener(RecordController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        RecordController rc = controller;
        rc.startRecordingNow(rc.mode);
    }
}
