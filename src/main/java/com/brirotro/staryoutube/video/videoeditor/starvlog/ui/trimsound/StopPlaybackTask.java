/*
 * Ends a delayed preview posted by playSelection: pauses playback and hides the wave pointer, but
 * only while playerView is set.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimsound;

class StopPlaybackTask implements Runnable {

    final TrimSoundFragment fragment;

    StopPlaybackTask(TrimSoundFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.playerView != null) {
            fragment.stopPlayback();
            fragment.audioWaveView.setPointerVisible(false);
        }
    }

}
