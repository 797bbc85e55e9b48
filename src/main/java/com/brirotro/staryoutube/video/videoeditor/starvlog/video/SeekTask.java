/*
 * Seeks VideoView's renderer to the given position and passes flag along; seekTo queues it with
 * flag taken from showFrame.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

class SeekTask implements Runnable {
    final VideoView view;
    final long position;
    final boolean flag;

    SeekTask(VideoView view, long position, boolean flag) {
        this.view = view;
        this.position = position;
        this.flag = flag;
    }

    @Override
    public void run() {
        view.textureRender.seekTo(position, flag);
    }
}
