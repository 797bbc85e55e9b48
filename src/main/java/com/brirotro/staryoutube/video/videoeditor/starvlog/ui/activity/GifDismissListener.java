/*
 * When the dialog is dismissed by any means, cancels the activity's GIF exporter if one exists;
 * without an exporter it does nothing.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.content.DialogInterface;

class GifDismissListener implements DialogInterface.OnDismissListener {
  final GifExportSettingsActivity activity;

  GifDismissListener(GifExportSettingsActivity activity) {

    this.activity = activity;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    if (activity.gifExporter != null) {
        activity.gifExporter.cancel();
    }
  }
}
