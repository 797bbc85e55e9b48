/*
 * Runnable that releases the subtitle renderer obtained from the view's texture renderer when it
 * runs.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

class ReleaseResourcesTask implements Runnable {

    final VideoView view;

    ReleaseResourcesTask(VideoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.textureRender.getSubtitleRenderer().release();
    }

}
