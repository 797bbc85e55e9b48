/*
 * Selects the given subtitle data on the texture renderer's subtitle renderer when run. If there
 * is no subtitle renderer at that moment, the selection is dropped rather than kept for later.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;

class SetSubtitleTask implements Runnable {

    final VideoView view;
    final SubtitleData subtitle;

    SetSubtitleTask(VideoView view, SubtitleData subtitle) {
        this.view = view;
        this.subtitle = subtitle;
    }

    @Override
    public void run() {
        if (view.textureRender.getSubtitleRenderer() != null) {
            view.textureRender.getSubtitleRenderer().selectSubtitle(subtitle);
        }
    }

}
