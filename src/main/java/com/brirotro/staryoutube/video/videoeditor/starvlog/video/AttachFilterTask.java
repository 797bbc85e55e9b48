/*
 * Adds a filter to the effect renderer of VideoView's PreviewRenderer; attachFilter queues it, so
 * it runs on the GL thread.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import unnamed.VideoFilter;

class AttachFilterTask implements Runnable {
    final VideoView view;
    final VideoFilter filter;

    AttachFilterTask(VideoView view, VideoFilter filter) {
        this.view = view;
        this.filter = filter;
    }

    @Override
    public void run() {
        view.textureRender.getEffectRenderer().addFilter(filter);
    }
}
