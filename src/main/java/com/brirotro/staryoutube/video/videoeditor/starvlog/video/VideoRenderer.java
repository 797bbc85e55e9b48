/*
 * GL renderer that drives the view's playback surface. onSurfaceCreated sets up textures, shaders,
 * the subtitle, the clip and the surfaces, then starts playback; onSurfaceChanged resizes;
 * onDrawFrame latches and draws frames. All three read and write the view's shared playing, paused
 * and surface-texture fields. Listener callbacks are posted through view.post instead of being
 * called directly.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.Logger;

class VideoRenderer implements GLSurfaceView.Renderer {

    final VideoView view;

    VideoRenderer(VideoView view) {
        this.view = view;
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        if (view.mainSurfaceTexture == null) {
            return;
        }
        // Frames are drawn while playing or while the manager has a pending frame. A paused view
        // returns here until the manager is ready, then refreshes playback and switches to
        // playing.
        if (view.playing || view.clipManager.hasPendingFrame()) {
            if (view.paused) {
                try {
                    Logger.debug("media player pause");
                    if (!view.clipManager.isReady()) {
                        return;
                    }
                    // The sound held back while the first frame was prepared is let through.
                    view.clipManager.setMuted(false);
                    view.clipManager.refreshPlayback();
                } catch (Exception e) {
                    Logger.error(e);
                }
                view.paused = false;
                view.playing = true;
            }
            // The main texture is latched before drawing and the overlay only after, so each draw
            // uses the overlay image latched on the previous frame.
            view.mainSurfaceTexture.updateTexImage();
            view.textureRender.drawFrame(view.mainSurfaceTexture, view.overlaySurfaceTexture, view.clipManager.getCurrentClip());
            if (view.overlaySurfaceTexture != null)
                view.overlaySurfaceTexture.updateTexImage();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        Logger.debug("gl surface changed %d x %d", width, height);
        view.surfaceWidth = width;
        view.surfaceHeight = height;
        // The viewport and renderer size follow the surface, and the current clip is then
        // reapplied against the new size.
        glUnused.glViewport(0, 0, width, height);
        view.textureRender.setSize(width, height);
        view.applyCurrentClip();
        if (view.viewListener != null) {
            view.post(new SurfaceSizeTask(this, width, height));
        }
    }

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        // Without auto-play the view starts paused and muted below, so the first ready onDrawFrame
        // performs the unmute and the refresh.
        view.paused = !view.autoPlay;
        view.playing = view.autoPlay;
        view.sourceActive = true;
        view.textureRender.initTextures();
        view.textureRender.initShaders();
        view.setCurrentSubtitle(view.currentSubtitle);
        // The renderer's clip is queued as the next clip before the surface texture is
        // initialized.
        view.clipManager.setNextClip(view.textureRender.getClip());
        view.initSurfaceTexture();
        if (view.clipManager.getCurrentClip() != null)
            view.textureRender.setRotation(-view.clipManager.getCurrentClip().getRotateAngle());
        if (view.paused) {
            view.clipManager.setMuted(true);
            Logger.debug("mute audio for media player");
        }
        view.clipManager.setCurrentSurface(view.textureRender.getOverlayTextureId());
        // The overlay is replaced only if one is already set, so a view whose overlay was cleared
        // by ToggleMuteTask keeps drawing without one.
        if (view.overlaySurfaceTexture != null)
            view.overlaySurfaceTexture = view.clipManager.getSecondarySurfaceTexture();
        if (view.viewListener != null) {
            view.post(new SurfaceReadyTask(this));
        }
        // Playback is refreshed after the ready notification is posted; the start notification is
        // posted only when auto-play is on.
        view.clipManager.refreshPlayback();
        if (view.autoPlay && view.viewListener != null) {
            view.post(new PlayerStartTask(this));
        }
    }

}
