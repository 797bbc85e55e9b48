/*
 * Sets the view's preview and video size to the chosen camera size. It then reports the config's
 * width and height, not the camera size, to the size listener when one is set.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import android.hardware.Camera;

/**
 * 应用新的预览和视频尺寸，并通知尺寸监听器
 */
class PlayerStartRunnable implements Runnable {
    final PreviewConfig config;
    final CameraGLView view;
    final Camera.Size size;

    PlayerStartRunnable(PreviewConfig config, CameraGLView view, Camera.Size size) {
        this.config = config;
        this.view = view;
        this.size = size;
    }


    @Override
    public void run() {
        view.setPreviewSize(size.width, size.height);
        view.setVideoSize(size.width, size.height);
        if (view.sizeListener != null) {
            view.sizeListener.onSizeChanged(config.width, config.height);
        }
    }

}
