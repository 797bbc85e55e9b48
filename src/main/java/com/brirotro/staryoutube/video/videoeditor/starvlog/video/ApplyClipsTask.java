/*
 * Applies a clip selection to the view's clip manager and draws one frame while holding the view's
 * lock, then notifies the switch listener outside that lock. When flag is set, fromClip becomes
 * the current clip and playback is refreshed at the end. A non-null toClip is queued as the next
 * clip.
 */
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
        synchronized (view.lock) {
            try {
                if (flag) {
                    view.clipManager.setCurrentClip(fromClip);
                }
                if (toClip != null) {
                    view.clipManager.setNextClip(toClip);
                }
                // The manager is always activated and sought to position before the view reapplies
                // its current clip. Errors here are only logged, so the frame update below still
                // runs.
                view.clipManager.setActive(true);
                view.clipManager.seekTo(position);
                view.applyCurrentClip();
            } catch (Exception e) {
                Logger.error(e);
            }
            try {
                if (view.mainSurfaceTexture != null) {
                    view.mainSurfaceTexture.updateTexImage();
                    view.textureRender.drawFrame(view.mainSurfaceTexture, view.overlaySurfaceTexture, fromClip);
                    // Rotation is the negated clip angle, the same sign convention used by
                    // SwitchClipTask and VideoRenderer.
                    view.textureRender.setRotation(-fromClip.getRotateAngle());
                }
            } catch (Exception e) {
                Logger.error(e);
            }

            if (flag)
                view.clipManager.refreshPlayback();
        }
        if (view.clipSwitcherListener != null) {
            view.clipSwitcherListener.onClipSwitch();
        }
    }

}
