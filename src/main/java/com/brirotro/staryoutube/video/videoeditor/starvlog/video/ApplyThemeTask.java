/*
 * Sets the theme on VideoView's renderer and also applies it to the effect renderer; ThemeTask
 * does only the first step.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import unnamed.VideoTheme;

class ApplyThemeTask implements Runnable {
    final VideoView view;
    final VideoTheme theme;

    ApplyThemeTask(VideoView view, VideoTheme theme) {
        this.view = view;
        this.theme = theme;
    }

    @Override
    public void run() {
        view.textureRender.setTheme(theme);
        view.textureRender.getEffectRenderer().applyTheme(theme);
    }
}
