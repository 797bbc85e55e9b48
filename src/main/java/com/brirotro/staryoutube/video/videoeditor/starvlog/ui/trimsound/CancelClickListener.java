/*
 * Sends clicks on the cancel button to TrimSoundFragment.onClickCancel, which stops playback,
 * refreshes the audio data and leaves the screen; DebouncingOnClickListener drops rapid repeat
 * taps.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimsound;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {

    final TrimSoundFragment_ViewBinding binding;
    final TrimSoundFragment fragment;

    CancelClickListener(TrimSoundFragment_ViewBinding binding, TrimSoundFragment target) {
        this.binding = binding;
        this.fragment = target;
    }

    @Override
    public void doClick(View v) {
        fragment.onClickCancel();
    }
}
