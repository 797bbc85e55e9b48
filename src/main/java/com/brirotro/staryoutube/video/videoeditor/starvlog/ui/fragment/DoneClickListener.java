/*
 * Click listener that forwards a debounced click to VideoClipVolumeFragment.onClickDone. It is
 * constructed with the fragment's view binding and the fragment that receives the call.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DoneClickListener extends DebouncingOnClickListener {
    final VideoClipVolumeFragment_ViewBinding binding;
    final VideoClipVolumeFragment fragment;

    DoneClickListener(VideoClipVolumeFragment_ViewBinding videoClipVolumeFragment_ViewBinding, VideoClipVolumeFragment videoClipVolumeFragment) {
        this.binding = videoClipVolumeFragment_ViewBinding;
        this.fragment = videoClipVolumeFragment;
    }

    @Override
    public void doClick(View view) {
        // Only clicks that the debouncing base class lets through reach here.
        fragment.onClickDone();
    }
}
