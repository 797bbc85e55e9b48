package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;

import unnamed.Logger;

class ApplyClipsTask implements Runnable {

    final VideoView view;
    final boolean flag;
    final VideoClip fromClip;
    final VideoClip toClip;
    final int position;

    ApplyClipsTask(VideoView view, boolean flag, VideoClip fromClip, VideoClip toClip, int position) {
        this.view = view;
        this.flag = flag;
        this.fromClip = fromClip;
        this.toClip = toClip;
        this.position = position;
    }

    @Override
    public void run() {
        synchronized (view.playbackLock) {
            try {
                if (flag) {
                    view.player.setCurrentClip(fromClip);
                }
                if (toClip != null) {
                    view.player.setNextClip(toClip);
                }
                view.player.setRenderEnabled(true);
                view.player.setPosition(position);
                view.updateRenderState();
            } catch (Exception e) {
                Logger.error(e);
            }
            try {
                if (view.surfaceTexture != null) {
                    view.surfaceTexture.updateTexImage();
                    view.renderer.drawFrame(view.surfaceTexture, view.secondaryTexture, fromClip);
                    view.renderer.setRotation(-fromClip.getRotateAngle());
                }
            } catch (Exception e) {
                Logger.error(e);
            }

            if (flag)
                view.player.refreshPlayback();

            if (view.frameListener != null) {
                view.frameListener.onFrameReady();
            }
        }
    }

}
