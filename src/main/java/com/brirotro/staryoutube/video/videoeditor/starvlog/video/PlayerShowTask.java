/*
 * Shows the subtitle overlay on the view's texture renderer, and does nothing when there is no
 * subtitle renderer.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

class PlayerShowTask implements Runnable {

    final VideoView view;

    PlayerShowTask(VideoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.textureRender.getSubtitleRenderer() != null) {
            view.textureRender.getSubtitleRenderer().showSubtitle();
        }
    }

}
