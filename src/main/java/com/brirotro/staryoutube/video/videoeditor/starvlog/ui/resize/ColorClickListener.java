/*
 * Handles a pick in the letterbox color list. It enables the done button if it is still disabled,
 * so a color change alone can be saved, then passes the color to the presenter.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.resize;

import android.view.View;

import unnamed.SelectListener;

/*package*/ class ColorClickListener implements SelectListener {
    final ResizeVideoFragment fragment;

    ColorClickListener(ResizeVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(View view, int color) {
        if(!fragment.doneButton.isEnabled())
        {
            fragment.doneButton.setEnabled(true);
        }

        fragment.presenter.onBackgroundColorChanged(color);
    }
}
