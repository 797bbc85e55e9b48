package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;

import unnamed.Logger;

class SwitchClipTask implements Runnable {

    final VideoView view;
    final VideoClip fromClip;
    final VideoClip toClip;
    final int position;

    SwitchClipTask(VideoView view, VideoClip fromClip, VideoClip toClip, int position) {
        this.view = view;
        this.fromClip = fromClip;
        this.toClip = toClip;
        this.position = position;
    }

    @Override
    public void run() {
        if (view.surfaceTexture == null)
            return;
        VideoView.applyClipTransition(view, fromClip, toClip, false);
        synchronized (view.playbackLock) {
            long time1 = System.currentTimeMillis();
            VideoClip playingClip = view.player.getCurrentClip();
            if (playingClip == null) {
                return;
            }
            final int rotationAngle = -playingClip.getRotateAngle();
            view.renderer.setRotation(rotationAngle);

            if (!playingClip.isTransition()) {
                view.updateRenderState();
                try {
                    view.surfaceTexture.updateTexImage();
                } catch (Exception e) {
                    // cannot update image from texture
                    Logger.error(e);
                }
            }
            view.updateRenderState();
            view.player.setPosition(position);
            try {
                view.renderer.drawFrame(view.surfaceTexture, view.secondaryTexture, playingClip);
            } catch (Exception e) {
                Logger.error(e);
            }
            view.player.refreshPlayback();
            Logger.debug("Clip switching delay: %d", System.currentTimeMillis() - time1);
        }
    }

}
