/*
 * Forwards a click on the done button to onClickDone, which starts the export. The debouncing base
 * ignores a click repeated in quick succession.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adjustdisplay;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DoneClickListener extends DebouncingOnClickListener {
    final AdjustDisplayFragment_ViewBinding binding;
    final AdjustDisplayFragment fragment;

    DoneClickListener(final AdjustDisplayFragment_ViewBinding binding, final AdjustDisplayFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View source) {
        fragment.onClickDone();
    }
}
