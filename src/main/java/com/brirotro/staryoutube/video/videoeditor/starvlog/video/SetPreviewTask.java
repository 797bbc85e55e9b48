/*
 * Runnable that turns preview on or off on the view's texture renderer, using the flag captured at
 * construction.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

class SetPreviewTask implements Runnable {

    final VideoView view;
    final boolean flag;

    SetPreviewTask(VideoView view, boolean flag) {
        this.view = view;
        this.flag = flag;
    }

    @Override
    public void run() {
        view.textureRender.setPreviewEnabled(flag);
    }

}
