/*
 * Posted after a transcode is cancelled, this resets the preview player's orientation to the
 * clip's own orientation. It reaches the fragment through the cancel listener's task and does
 * nothing once the player is gone.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.tiltshift;

class OrientationRunnable implements Runnable {
    final TranscodeCancelListener cancelListener;

    OrientationRunnable(TranscodeCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void run() {
        if (cancelListener.task.getFragment().getVideoPlayer() != null) {
            cancelListener.task.getFragment().getVideoPlayer().setOrientation(cancelListener.task.getFragment().clip.getOrientation());
        }
    }
}
