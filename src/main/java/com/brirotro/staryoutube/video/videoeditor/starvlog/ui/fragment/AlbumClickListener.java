/*
 * Forwards a click on the bound view to the video picker fragment's onClickAlbum; the butterknife
 * base class drops rapid repeat clicks before doClick runs.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AlbumClickListener extends DebouncingOnClickListener {
    final VideoPickerFragment_ViewBinding binding;
    final VideoPickerFragment fragment;

    AlbumClickListener(VideoPickerFragment_ViewBinding binding, VideoPickerFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClickAlbum();
    }
}
