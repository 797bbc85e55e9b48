/*
 * Debounced click handler for the file picker view: after ButterKnife's base class filters rapid
 * repeat clicks, doClick makes the activity open the system chooser for audio content.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.soundpicker;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FilePickerClickListener extends DebouncingOnClickListener {
    final SoundPickerActivity_ViewBinding binding;
    final SoundPickerActivity activity;

    FilePickerClickListener(SoundPickerActivity_ViewBinding binding, SoundPickerActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onFilepickerClick();
    }
}
