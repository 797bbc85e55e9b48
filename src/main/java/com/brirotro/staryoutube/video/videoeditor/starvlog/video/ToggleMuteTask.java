/*
 * With flag true, points the clip manager at the renderer's overlay texture and adopts the
 * manager's secondary surface texture as the view's overlay. With flag false, releases playback
 * and clears the overlay, so VideoRenderer stops latching overlay frames.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

class ToggleMuteTask implements Runnable {

    final VideoView view;
    final boolean flag;

    ToggleMuteTask(VideoView view, boolean flag) {
        this.view = view;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (flag) {
            view.clipManager.setCurrentSurface(view.textureRender.getOverlayTextureId());
            view.overlaySurfaceTexture = view.clipManager.getSecondarySurfaceTexture();
        } else {
            view.clipManager.releasePlayback();
            view.overlaySurfaceTexture = null;
        }
    }

}
