/*
 * Forwards taps on the cancel button to the fragment's onClickCancel through the debouncing base
 * class's doClick hook. The tapped view is ignored, and the binding reference is stored but never
 * read.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.speedvideo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
    final SpeedVideoFragment_ViewBinding binding;
    final SpeedVideoFragment fragment;

    CancelClickListener(SpeedVideoFragment_ViewBinding binding, SpeedVideoFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onClickCancel();
    }
}
