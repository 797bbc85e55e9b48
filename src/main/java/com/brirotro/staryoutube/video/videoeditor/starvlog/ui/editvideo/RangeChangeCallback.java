package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import unnamed.RangeListener;

class RangeChangeCallback implements RangeListener {
    final EditVideoActivity activity;

    RangeChangeCallback(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRangeChanged(int left, int right) {
        // The tapped position and its selection state go to the activity with the flag set to true.
        activity.selectClipWithMode(left, right, true);
    }
}
