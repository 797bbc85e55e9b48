package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

/**
 * Switches between the front and back camera: once the preview has stopped it opens the other
 * camera, which is then set up as on first opening.
 */
class CameraSwitchListener extends CameraReadyListener {

    CameraSwitchListener(CameraActivity activity) {
        super(activity);
    }

    @Override
    public void onPreviewStopped() {
        activity.mCameraGlView.switchCamera();
        activity.mCameraGlView.onResume();
    }
}
