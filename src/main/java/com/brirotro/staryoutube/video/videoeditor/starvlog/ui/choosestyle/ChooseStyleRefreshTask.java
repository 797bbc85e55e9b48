/*
 * Runs project.update() as a cancelable task that always returns true. When the result arrives, it
 * reloads the activity's player view if that view is still set.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import unnamed.CancelableTask;

/**
 * Updates the project, then reloads the player if it still exists.
 */
class ChooseStyleRefreshTask extends CancelableTask<Boolean> {
    final ChooseStyleActivity activity;

    ChooseStyleRefreshTask(ChooseStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Boolean flag) {
        // The parent's result handling runs before the reload.
        super.onResult(flag);
        // Skips the reload when the player view is null by the time the result arrives.
        if (activity.playerView != null) {
            activity.playerView.reload();
        }
    }

    @Override
    public Boolean call() throws Exception {
        activity.project.update();
        return true;
    }
}
