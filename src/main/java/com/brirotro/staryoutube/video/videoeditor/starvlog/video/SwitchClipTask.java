/*
 * Switches the view from one clip to another and draws the new clip's frame at the requested
 * position. The view handles the change first. Then, under the view's lock, toClip is made current
 * and read back from the manager, its negated rotation is set, the clip is reapplied and sought,
 * and a frame is drawn. The switch listener is notified after the lock is released.
 */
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
        // Without a main surface texture there is nothing to draw into, so the whole switch is
        // skipped, including the listener call.
        if (view.mainSurfaceTexture == null)
            return;
        view.handleClipChange(fromClip, toClip, false);
        synchronized (view.lock) {
            long time1 = System.currentTimeMillis();
            view.clipManager.setCurrentClip(toClip);
            VideoClip playingClip = view.clipManager.getCurrentClip();
            // If the manager ends up with no current clip, the task returns early and the listener
            // is never notified.
            if (playingClip == null) {
                return;
            }
            final int rotationAngle = -playingClip.getRotateAngle();
            view.textureRender.setRotation(rotationAngle);

            // Non-transition clips are applied once and their texture is latched before the common
            // apply and seek below. Transition clips go straight to those steps.
            if (!playingClip.isTransition()) {
                view.applyCurrentClip();
                try {
                    view.mainSurfaceTexture.updateTexImage();
                } catch (Exception e) {
                    // cannot update image from texture
                    Logger.error(e);
                }
            }
            view.applyCurrentClip();
            view.clipManager.seekTo(position);
            try {
                view.textureRender.drawFrame(view.mainSurfaceTexture, view.overlaySurfaceTexture, playingClip);
            } catch (Exception e) {
                Logger.error(e);
            }
            view.clipManager.refreshPlayback();
            Logger.debug("Clip switching delay: %d", System.currentTimeMillis() - time1);
        }
        if (view.clipSwitcherListener != null) {
            view.clipSwitcherListener.onClipSwitch();
        }
    }

}
