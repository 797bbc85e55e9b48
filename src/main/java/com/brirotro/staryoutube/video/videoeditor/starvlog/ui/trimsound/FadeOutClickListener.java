/*
 * Sends debounced clicks on the fade-out toggle to the same onFadeButtonClicked handler as
 * fade-in; the clicked view decides which activated flag is flipped.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimsound;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FadeOutClickListener extends DebouncingOnClickListener {

    final TrimSoundFragment_ViewBinding binding;
    final TrimSoundFragment fragment;

    FadeOutClickListener(TrimSoundFragment_ViewBinding binding, TrimSoundFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View v) {
        fragment.onFadeButtonClicked(v);
    }
}
