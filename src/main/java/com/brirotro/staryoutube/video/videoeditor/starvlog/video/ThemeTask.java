/*
 * Sets a theme on VideoView's renderer only; ApplyThemeTask also applies it to the effect
 * renderer.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import unnamed.VideoTheme;

class ThemeTask implements Runnable {
    final VideoView view;
    final VideoTheme theme;

    ThemeTask(VideoView view, VideoTheme theme) {
        this.view = view;
        this.theme = theme;
    }

    @Override
    public void run() {
        view.textureRender.setTheme(theme);
    }
}
