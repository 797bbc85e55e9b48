package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

class PlayerHideTask implements Runnable {

    final VideoView view;

    PlayerHideTask(VideoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.renderer.getSubtitleRenderer() != null) {
            view.renderer.getSubtitleRenderer().hideSubtitle();
        }
    }

}
