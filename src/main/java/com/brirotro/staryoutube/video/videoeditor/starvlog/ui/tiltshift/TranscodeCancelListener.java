/*
 * Handles cancelling the transcode progress dialog. It cancels the task and flags its transcoder,
 * replays the clip with a fresh preview that does not auto-play, and posts OrientationRunnable to
 * restore the player's orientation.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.tiltshift;

import android.content.DialogInterface;
import android.view.ViewGroup;

import unnamed.Logger;

class TranscodeCancelListener implements DialogInterface.OnCancelListener {
    final TiltShiftFragment.TranscodeTask task;

    TranscodeCancelListener(TiltShiftFragment.TranscodeTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.logEvent("cancel tilt-shift transcode progress");
        task.cancel(true);
        // transcoder is null when the cancel comes before doInBackground has created it.
        if (task.transcoder != null) {
            task.transcoder.setCancelled(true);
        }
        task.getFragment().applyPreviewWhenReady(false);
        final ViewGroup rootView = task.getFragment().mRootView;
        rootView.post(new OrientationRunnable(this));
    }
}
