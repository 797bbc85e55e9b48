/*
 * Forwards a click on the cancel button to onClickCancel, which ends editing without exporting.
 * The debouncing base ignores clicks repeated in quick succession.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adjustdisplay;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
    final AdjustDisplayFragment_ViewBinding binding;
    final AdjustDisplayFragment fragment;

    CancelClickListener(final AdjustDisplayFragment_ViewBinding binding, final AdjustDisplayFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View source) {
        fragment.onClickCancel();
    }
}
