package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.Logger;
import unnamed.MediaUtils;

class VideoRenderer implements GLSurfaceView.Renderer {

    final VideoView view;

    VideoRenderer(VideoView view) {
        this.view = view;
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        if (view.playing || view.player.hasPendingFrame()) {
            if (view.paused) {
                try {
                    Logger.debug("media player pause");
                    view.pauseRequested = true;
                    if (!view.player.isReadyToPlay()) {
                        return;
                    }
                    view.player.startPlayback();
                } catch (Exception e) {
                    Logger.error(e);
                }
                view.paused = false;
                view.playing = true;
            }
            view.surfaceTexture.updateTexImage();
            view.renderer.drawFrame(view.surfaceTexture, view.secondaryTexture, view.player.getCurrentClip());
            if (view.secondaryTexture != null)
                view.secondaryTexture.updateTexImage();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        Logger.debug("gl surface changed %d x %d", width, height);
        view.surfaceWidth = width;
        view.surfaceHeight = height;
        glUnused.glViewport(0, 0, width, height);
        view.viewport.setSize(width, height, 0);
        view.renderer.setSize(width, height);
        view.updateRenderState();
        view.renderer.initGl(glUnused, width, height);
        if (view.readyListener != null) {
            view.post(new SurfaceSizeTask(this, width, height));
        }
    }

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        view.paused = !view.autoPlay;
        view.playing = view.autoPlay;
        view.mediaSupported = MediaUtils.isSystemMediaSupported();
        view.viewport.setFitMode(view.fitMode);
        view.renderer.setViewport(view.viewport);
        view.renderer.initTextures();
        view.renderer.initShaders();
        view.setCurrentSubtitle(view.subtitle);
        view.player.setNextClip(view.renderer.getClip());
        view.surfaceTexture = view.player.createSurfaceTexture();
        if (view.player != null && view.player.getCurrentClip() != null)
            view.renderer.setRotation(-view.player.getCurrentClip().getRotateAngle());
        if (view.paused) {
            view.player.setMuted(true);
            Logger.debug("mute audio for media player");
        }
        view.player.setCurrentSurface(view.renderer.getSurface());
        if (view.secondaryTexture != null)
            view.secondaryTexture = view.player.getSecondarySurfaceTexture();
        if (view.readyListener != null) {
            view.post(new SurfaceReadyTask(this));
        }
        view.player.refreshPlayback();
        if (view.autoPlay && view.readyListener != null) {
            view.post(new PlayerStartTask(this));
        }
    }

}
