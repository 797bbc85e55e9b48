/*
 * Keeps one ChooseStyleActivity in a final field that is set at construction and never reassigned.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

/**
 * Holds reference to the activity.
 */
class ActivityHolder {
    final ChooseStyleActivity activity;

    ActivityHolder(ChooseStyleActivity activity) {
        this.activity = activity;
    }
}
