/*
 * Defers TrimSoundFragment.setupAudio until the wave view's first global layout, removing itself
 * before the call so later layout passes never load the audio again.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimsound;

import android.view.ViewTreeObserver;

class InitialLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final TrimSoundFragment fragment;
    final int audioId;

    InitialLayoutListener(TrimSoundFragment fragment, int audioId) {
        this.fragment = fragment;
        this.audioId = audioId;
    }

    @Override
    public void onGlobalLayout() {
        fragment.audioWaveView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        fragment.setupAudio(audioId);
    }

}
