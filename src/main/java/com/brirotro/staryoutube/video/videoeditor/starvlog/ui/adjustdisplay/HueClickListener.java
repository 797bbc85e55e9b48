/*
 * Forwards a click on the hue button to onFilterClicked with the clicked view, which picks the
 * filter by its id. The debouncing base ignores clicks repeated in quick succession.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adjustdisplay;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class HueClickListener extends DebouncingOnClickListener {
    final AdjustDisplayFragment_ViewBinding binding;
    final AdjustDisplayFragment fragment;

    HueClickListener(final AdjustDisplayFragment_ViewBinding binding, final AdjustDisplayFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View source) {
        fragment.onFilterClicked(source);
    }
}
