package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import android.graphics.SurfaceTexture;

import unnamed.BlendMode;
import unnamed.FilterFactory;
import unnamed.FilterSettings;
import unnamed.TextureType;
import unnamed.VideoFilter;

/**
 * The GL filter CameraGLView draws the camera texture with: the blend mode's filter over the
 * external (OES) texture. Every method but the constructor runs on the GL thread.
 */
public class FrameFilter {
    private final BlendMode mode;
    private VideoFilter filter;
    private FilterSettings settings;

    public FrameFilter(BlendMode mode) {
        this.mode = mode;
    }

    /**
     * Builds the program for the texture; called again after the GL context was lost.
     */
    void init(int textureId) {
        release();
        settings = new FilterSettings(textureId);
        filter = FilterFactory.create(mode, TextureType.SAMPLER_EXTERNAL_OES);
        filter.setSettings(settings);
        filter.initProgram(null);
    }

    /**
     * The quad turned by angle degrees, mirrored when asked, and scaled to fill the target.
     */
    void setTransform(float angle, boolean mirrored, float scaleX, float scaleY) {
        if (settings != null) {
            settings.setRotation(angle);
            settings.setScale(mirrored ? -1f : 1f, 1f);
            settings.setBaseScale(scaleX, scaleY);
        }
    }

    void draw(SurfaceTexture surfaceTexture) {
        if (filter != null) {
            filter.drawFrame(surfaceTexture);
        }
    }

    void release() {
        if (filter != null) {
            filter.release();
            filter = null;
        }
    }
}
