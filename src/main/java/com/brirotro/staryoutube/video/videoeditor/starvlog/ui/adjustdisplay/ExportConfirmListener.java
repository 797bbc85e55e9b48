/*
 * Handles the low-storage prompt from startExport. Only the positive button starts an export, with
 * a new ExportTask created through the fragment because it is an inner class; any other button
 * does nothing here.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adjustdisplay;

import android.content.DialogInterface;

class ExportConfirmListener implements DialogInterface.OnClickListener {
    final AdjustDisplayFragment fragment;

    ExportConfirmListener(final AdjustDisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            fragment.new ExportTask().execute();
        }
    }
}
