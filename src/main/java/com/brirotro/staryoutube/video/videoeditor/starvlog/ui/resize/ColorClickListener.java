package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.resize;

import android.view.View;

import unnamed.ItemClickListener;

/*package*/ class ColorClickListener implements ItemClickListener {
    final ResizeVideoFragment fragment;

    ColorClickListener(ResizeVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Picking a colour counts as an edit, so Done is enabled even if the image never moved.
        if(!fragment.doneButton.isEnabled())
        {
            fragment.doneButton.setEnabled(true);
        }

        fragment.presenter.onBackgroundColorChanged(position);
    }
}
