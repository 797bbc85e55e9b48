/*
 * Wraps each raw camera preview buffer in a PreviewFrame and passes it to the frame listener. The
 * frame carries the configured size, the camera's current preview format, and the stored
 * orientation and facing. Both setPreviewConfig and configure must have run first; until then
 * frames are logged and dropped.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import android.hardware.Camera;

import unnamed.Logger;

/**
 * 将摄像机的预览帧转发给帧监听器
 */
public class CameraPreviewCallback implements Camera.PreviewCallback {

    // 要预览的配置信息
    private PreviewConfig previewConfig;
    // 当前使用的监听器
    private FrameListener frameListener;
    // 摄像机信息
    private Camera.CameraInfo cameraInfo;
    // 摄像机的方向
    private int orientation;


    // 设置预览配置信息
    public void setPreviewConfig(PreviewConfig previewConfig) {
        this.previewConfig = previewConfig;
    }

    // 每次收到预览帧时回调，把帧交给监听器
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Logger.log("onPreviewFrame");
        // Reads each field once, so the null check and the use see the same objects.
        PreviewConfig config = previewConfig;
        FrameListener callback = frameListener;
        if (config == null || callback == null) {
            Logger.log("Got preview callback, but no handler or resolution available");
            return;
        }
        int format = camera.getParameters().getPreviewFormat();
        callback.onFrame(new PreviewFrame(data, config.width, config.height, format, orientation, cameraInfo.facing));
    }


    /**
     * info must not be null once a listener is set, because onPreviewFrame reads its facing.
     */
    public void configure(FrameListener callback, Camera.CameraInfo info, int orientation) {
        frameListener = callback;
        cameraInfo = info;
        this.orientation = orientation;
    }

}
