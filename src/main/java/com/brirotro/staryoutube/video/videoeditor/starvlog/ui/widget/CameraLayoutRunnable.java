/*
 * Requests a layout pass on the held RotatingCameraUi each time it runs.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

class CameraLayoutRunnable implements Runnable {
    final RotatingCameraUi ui;

    CameraLayoutRunnable(RotatingCameraUi ui) {
        this.ui = ui;
    }

    @Override
    public void run() {
        ui.requestLayout();
    }
}
