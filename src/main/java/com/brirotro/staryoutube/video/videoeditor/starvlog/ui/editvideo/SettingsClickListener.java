package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.view.View;

import unnamed.ClickListenerBase;

/**
 * Passes the click to onSettingsButtonClicked on the activity. The stored binding is not used by
 * onClick.
 */
class SettingsClickListener extends ClickListenerBase {

    final EditVideoActivity_ViewBinding binding;
    final EditVideoActivity activity;

    SettingsClickListener(EditVideoActivity_ViewBinding binding, EditVideoActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onSettingsButtonClicked();
    }
}
