/*
 * Answers the low-storage yes/no dialog. Only the positive button starts the transcode anyway; any
 * other button leaves the clip untouched.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.tiltshift;

import android.content.DialogInterface;

class NoSpaceClickListener implements DialogInterface.OnClickListener {
    final TiltShiftFragment fragment;

    NoSpaceClickListener(TiltShiftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            fragment.startTranscode();
        }
    }
}
