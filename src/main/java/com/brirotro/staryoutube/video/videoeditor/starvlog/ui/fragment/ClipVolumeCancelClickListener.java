/*
 * Click listener that forwards a click to VideoClipVolumeFragment.onClickCancel. Extending
 * ButterKnife's DebouncingOnClickListener means rapid repeated taps are collapsed. It holds the
 * fragment's view binding and the fragment it calls back.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ClipVolumeCancelClickListener extends DebouncingOnClickListener {
    final VideoClipVolumeFragment_ViewBinding binding;
    final VideoClipVolumeFragment fragment;

    ClipVolumeCancelClickListener(VideoClipVolumeFragment_ViewBinding videoClipVolumeFragment_ViewBinding, VideoClipVolumeFragment videoClipVolumeFragment) {
        this.binding = videoClipVolumeFragment_ViewBinding;
        this.fragment = videoClipVolumeFragment;
    }

    @Override
    public void doClick(View view) {
        // Runs only for clicks that pass the debounce check in the base class.
        fragment.onClickCancel();
    }
}
