/*
 * Dialog button listener whose click does nothing beyond the dialog's own default handling of the
 * press.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.content.DialogInterface;

class GifDialogNoOpListener implements DialogInterface.OnClickListener {
  final GifExportSettingsActivity activity;

  GifDialogNoOpListener(GifExportSettingsActivity activity) {

    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    //do nothing
  }
}
