package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adjustdisplay;

import android.view.View;

import unnamed.ClickListenerBase;

/**
 * Done button. It starts the export through onClickDone.
 */
class DoneClickListener extends ClickListenerBase {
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
