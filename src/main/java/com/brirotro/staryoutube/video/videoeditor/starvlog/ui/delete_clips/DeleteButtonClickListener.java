/*
 * This debounced click handler for the done button asks the delete-clips fragment to delete the
 * clips that are currently selected.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.delete_clips;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DeleteButtonClickListener extends DebouncingOnClickListener {
    final DeleteClipsFragment_ViewBinding binding;
    final DeleteClipsFragment fragment;

    DeleteButtonClickListener(DeleteClipsFragment_ViewBinding binding, DeleteClipsFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View v) {
        // The debounce in DebouncingOnClickListener means a double tap does not start two delete
        // runs.
        fragment.onClickDelete();
    }
}
