/*
 * This debounced click handler for the cancel button tells the delete-clips fragment to leave
 * editing without deleting anything.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.delete_clips;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelButtonClickListener extends DebouncingOnClickListener {
    final DeleteClipsFragment_ViewBinding binding;
    final DeleteClipsFragment fragment;

    CancelButtonClickListener(DeleteClipsFragment_ViewBinding binding, DeleteClipsFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View v) {
        // ButterKnife's DebouncingOnClickListener only calls doClick when it is not still blocking
        // a recent click, so rapid taps trigger this call once.
        fragment.onClickCancel();
    }
}
