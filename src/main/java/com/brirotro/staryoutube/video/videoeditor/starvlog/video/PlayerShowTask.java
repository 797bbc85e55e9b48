package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

class PlayerShowTask implements Runnable {

    final VideoView view;

    PlayerShowTask(VideoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.renderer.getSubtitleRenderer() != null) {
            view.renderer.getSubtitleRenderer().showSubtitle();
        }
    }

}
