/*
 * Holds a fixed reference to an EditVideoActivity for code that needs it.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

class ActivityHolder {
    final EditVideoActivity activity;

    ActivityHolder(EditVideoActivity activity) {
        this.activity = activity;
    }
}
