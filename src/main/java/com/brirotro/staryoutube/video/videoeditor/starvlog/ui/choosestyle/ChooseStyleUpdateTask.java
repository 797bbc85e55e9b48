/*
 * Runs project.update() as a cancelable task that returns true, then reloads the activity's player
 * view when the result is delivered.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import unnamed.CancelableTask;

/**
 * Updates the project, then reloads the player.
 */
class ChooseStyleUpdateTask extends CancelableTask<Boolean> {
    final ChooseStyleActivity activity;

    ChooseStyleUpdateTask(ChooseStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Boolean flag) {
        super.onResult(flag);
        // There is no null check here, so playerView must still be set when the result arrives.
        activity.playerView.reload();
    }

    @Override
    public Boolean call() throws Exception {
        activity.project.update();
        return true;
    }
}
