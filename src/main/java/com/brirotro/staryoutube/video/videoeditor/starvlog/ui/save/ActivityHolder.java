/*
 * Keeps a final reference to one SaveVideoActivity, passed in at construction.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save;

class ActivityHolder {
    final SaveVideoActivity activity;

    ActivityHolder(SaveVideoActivity activity) {
        this.activity = activity;
    }
}
