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
            view.player.setCurrentSurface(view.renderer.getSurface());
            view.secondaryTexture = view.player.getSecondarySurfaceTexture();
        } else {
            view.player.releasePlayback();
            view.secondaryTexture = null;
        }
    }

}
