package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

/**
 * A preview size asked of the camera, in the camera's own (landscape) terms.
 */
public class PreviewConfig {
    public final int width;
    public final int height;

    public PreviewConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
