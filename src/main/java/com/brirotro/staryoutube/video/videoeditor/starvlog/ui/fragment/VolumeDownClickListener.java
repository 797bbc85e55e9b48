/*
 * Click listener that calls VideoClipVolumeFragment.onClickVolumeDown for each click.
 * ButterKnife's DebouncingOnClickListener base drops rapid repeat taps. It keeps the fragment's
 * view binding and the target fragment.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class VolumeDownClickListener extends DebouncingOnClickListener {
    final VideoClipVolumeFragment_ViewBinding binding;
    final VideoClipVolumeFragment fragment;

    VolumeDownClickListener(VideoClipVolumeFragment_ViewBinding videoClipVolumeFragment_ViewBinding, VideoClipVolumeFragment videoClipVolumeFragment) {
        this.binding = videoClipVolumeFragment_ViewBinding;
        this.fragment = videoClipVolumeFragment;
    }

    @Override
    public void doClick(View view) {
        // Each accepted click lowers the volume by one call; holding the button does not repeat.
        fragment.onClickVolumeDown();
    }
}
