/*
 * Passes the stored fit-mode flag to the view's texture renderer when run, and skips the call if
 * there is no texture renderer.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

class SetFitModeTask implements Runnable {

    final VideoView view;
    final boolean flag;

    SetFitModeTask(VideoView view, boolean flag) {
        this.view = view;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (view.textureRender != null)
            view.textureRender.setFitMode(flag);
    }

}
