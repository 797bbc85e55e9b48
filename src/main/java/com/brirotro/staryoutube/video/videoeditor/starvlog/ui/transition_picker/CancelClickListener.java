/*
 * Closes the picker when the background area outside it is tapped. dismiss detaches this listener
 * first, so later taps are ignored.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.transition_picker;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final TransitionPickerFragment fragment;

    CancelClickListener(TransitionPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        fragment.dismiss();
    }
}
