/*
 * Runnable that forwards the boolean captured at construction to the texture renderer's setFlag
 * when it runs.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

class SetFlagTask implements Runnable {

    final VideoView view;
    final boolean flag;

    SetFlagTask(VideoView view, boolean flag) {
        this.view = view;
        this.flag = flag;
    }

    @Override
    public void run() {
        view.textureRender.setFlag(flag);
    }

}
