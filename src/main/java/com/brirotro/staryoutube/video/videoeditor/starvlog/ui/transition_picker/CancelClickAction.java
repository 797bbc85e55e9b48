/*
 * Routes taps on the cancel button, which the fragment's view binding wires up, to the fragment's
 * onClickCancel. The debouncing base class drops repeat taps that arrive in quick succession.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.transition_picker;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickAction extends DebouncingOnClickListener {

    final TransitionPickerFragment_ViewBinding binding;
    final TransitionPickerFragment fragment;

    CancelClickAction(TransitionPickerFragment_ViewBinding binding, TransitionPickerFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onClickCancel();
    }
}
