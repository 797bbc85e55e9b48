package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.view.View;

import unnamed.ClickListenerBase;

/**
 * Passes the click to onFullscreenClicked on the activity. The stored binding is not used by
 * onClick.
 */
class FullscreenClickListener extends ClickListenerBase {

    final EditVideoActivity_ViewBinding binding;
    final EditVideoActivity activity;

    FullscreenClickListener(EditVideoActivity_ViewBinding binding, EditVideoActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onFullscreenClicked();
    }
}
