/*
 * Runnable that reapplies the activity's current fullscreen state, then attaches the activity's
 * player view to the session-wide video player holder so playback draws into this screen.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;

class EditVideoRefreshTask implements Runnable {

    final EditVideoActivity activity;

    EditVideoRefreshTask(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setPlayerFullscreen(activity.isPlayerFullscreen());
        EditorSession.getInstance().getVideoPlayerHolder().attachView(activity.videoPlayerView);
    }
}
