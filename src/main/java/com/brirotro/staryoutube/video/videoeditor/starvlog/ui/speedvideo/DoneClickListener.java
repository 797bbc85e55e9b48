/*
 * Forwards taps on the done button to the fragment's onClickDone through the debouncing base
 * class's doClick hook. The tapped view is ignored, and the binding reference is stored but never
 * read.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.speedvideo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DoneClickListener extends DebouncingOnClickListener {
    final SpeedVideoFragment_ViewBinding binding;
    final SpeedVideoFragment fragment;

    DoneClickListener(SpeedVideoFragment_ViewBinding binding, SpeedVideoFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onClickDone();
    }
}
