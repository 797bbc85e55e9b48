/*
 * Clip-switch listener for VideoView that defers the real handling to a ClearSwitcherTask.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player;

import com.brirotro.staryoutube.video.videoeditor.starvlog.video.VideoView;

class SwitcherListener implements VideoView.VideoClipSwitcherListener {
    final VideoPlayerView view;

    SwitcherListener(VideoPlayerView videoPlayerView) {
        this.view = videoPlayerView;
    }

    @Override
    public void onClipSwitch() {
        // The work is posted to the video view's queue, so it runs later rather than inside the
        // switch callback.
        this.view.videoView.post(new ClearSwitcherTask(this));
    }
}
