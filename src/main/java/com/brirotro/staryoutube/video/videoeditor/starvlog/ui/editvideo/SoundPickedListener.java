/*
 * Callback for the sound settings panel. When a sound kind is chosen, it detaches itself, removes
 * the panel, and launches the sound picker for that kind at the stored start time in the current
 * project.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.content.Intent;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment.SoundSettingsFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.soundpicker.SoundPickerActivity;

class SoundPickedListener implements SoundSettingsFragment.SoundSettingsCallbacks {

    final EditVideoActivity activity;
    final long startTime;

    SoundPickedListener(EditVideoActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public void onSoundKindSelected(int kind) {
        // Cleared before the panel is removed, so the panel no longer holds this listener.
        activity.soundSettingsFragment.setCallbacks((SoundSettingsFragment.SoundSettingsCallbacks) null);
        activity.removeFragmentWithoutBackStack(activity.soundSettingsFragment);
        Intent intent = SoundPickerActivity.createIntent(activity, kind, startTime, activity.project.getId());
        int requestCode;
        // Kind 0 maps to request code 8, kind 1 to 9, and any other kind, such as 2 or -1, to 10.
        if (kind == 0) {
            requestCode = 8;
        } else if (kind == 1) {
            requestCode = 9;
        } else {
            requestCode = 10;
        }
        // The timeline state is saved before the picker starts, and the player view is removed
        // only after the launch.
        activity.saveTimelineState();
        activity.startActivityForResult(intent, requestCode);
        activity.removePlayerView();
    }
}
