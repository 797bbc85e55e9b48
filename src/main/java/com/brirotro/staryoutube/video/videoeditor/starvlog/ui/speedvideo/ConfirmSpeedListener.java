/*
 * Handles the low-storage yes/no dialog. Only the positive button starts a new SpeedAdjustTask on
 * the fragment, so any other button leaves the clip unchanged.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.speedvideo;

import android.content.DialogInterface;

class ConfirmSpeedListener implements DialogInterface.OnClickListener {
    final SpeedVideoFragment fragment;

    ConfirmSpeedListener(SpeedVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            fragment.new SpeedAdjustTask().execute();
        }
    }
}
