/*
 * Flips the given ToggleButton's state on every click of the view it is attached to.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final ToggleButton button;

    ToggleClickListener(ToggleButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        button.toggle();
    }
}
