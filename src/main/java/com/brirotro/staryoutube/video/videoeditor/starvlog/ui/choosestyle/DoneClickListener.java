/*
 * Forwards a click on its view to the fragment's onClickDone. The debouncing base class calls
 * doClick and drops quick repeat clicks.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DoneClickListener extends DebouncingOnClickListener {
    /**
     * Held but never read here; only the fragment is used.
     */
    final AdjustVideoFilterFragment_ViewBinding binding;
    final AdjustVideoFilterFragment fragment;

    DoneClickListener(AdjustVideoFilterFragment_ViewBinding binding, AdjustVideoFilterFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View v) {
        fragment.onClickDone();
    }
}
