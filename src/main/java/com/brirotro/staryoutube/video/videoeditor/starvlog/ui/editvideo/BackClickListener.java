package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.view.View;

import unnamed.ClickListenerBase;

/**
 * Passes the click to onBackButtonClicked on the activity. The stored binding is not used by
 * onClick.
 */
class BackClickListener extends ClickListenerBase {

    final EditVideoActivity_ViewBinding binding;
    final EditVideoActivity activity;

    BackClickListener(EditVideoActivity_ViewBinding binding, EditVideoActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackButtonClicked();
    }
}
