package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

/**
 * Receives the camera's preview frames as CameraPreviewCallback hands them on.
 */
public interface FrameListener {
    void onFrame(PreviewFrame frame);
}
