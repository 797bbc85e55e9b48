/*
 * Hides the subtitle overlay on the view's texture renderer, doing nothing when that renderer has
 * no subtitle renderer.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

class PlayerHideTask implements Runnable {

    final VideoView view;

    PlayerHideTask(VideoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.textureRender.getSubtitleRenderer() != null) {
            view.textureRender.getSubtitleRenderer().hideSubtitle();
        }
    }

}
