/*
 * Sends debounced clicks on the done button to TrimSoundFragment.onClickDone, which saves the trim
 * through the presenter only when the wave view has handles.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimsound;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DoneClickListener extends DebouncingOnClickListener {

    final TrimSoundFragment_ViewBinding binding;
    final TrimSoundFragment fragment;

    DoneClickListener(TrimSoundFragment_ViewBinding binding, TrimSoundFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View v) {
        fragment.onClickDone();
    }
}
