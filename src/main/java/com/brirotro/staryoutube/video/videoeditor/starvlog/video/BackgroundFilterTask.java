/*
 * Swaps in a new background filter for a VideoView on the GL thread, releases the previous filter,
 * and sets the new one up on the renderer at the current surface size.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.VideoFilterInitializationException;

import unnamed.Logger;
import unnamed.VideoFilter;

class BackgroundFilterTask implements Runnable {
    final VideoView view;
    final VideoFilter filter;

    BackgroundFilterTask(VideoView view, VideoFilter filter) {
        this.view = view;
        this.filter = filter;
    }

    @Override
    public void run() {
        VideoFilter previous = view.backgroundFilter;
        view.backgroundFilter = filter;
        if (previous != null) {
            previous.release();
        }

        try {
            view.textureRender.setBackgroundFilter(filter, view.surfaceWidth, view.surfaceHeight);
        } catch (Exception e) {
            // A failed setup is only reported; the new filter stays stored and the old one is
            // already released.
            Logger.report(new VideoFilterInitializationException("updateBackgroundFilter error: " + filter.getMode(), e));
        }
    }
}
