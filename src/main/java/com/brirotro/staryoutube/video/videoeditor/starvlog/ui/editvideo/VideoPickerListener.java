/*
 * Forwards the video picker's two choices to the activity: record starts recording a new clip, and
 * album starts importing an existing clip.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment.VideoPickerFragment;

class VideoPickerListener implements VideoPickerFragment.PickerListener {

    final EditVideoActivity activity;

    VideoPickerListener(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecord() {
        activity.recordNewClip();
    }

    @Override
    public void onAlbum() {
        activity.importClip();
    }
}
