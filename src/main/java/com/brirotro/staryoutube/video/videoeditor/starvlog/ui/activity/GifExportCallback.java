/*
 * Listener for a VideoExporter run started from GifExportSettingsActivity. It mirrors progress
 * into an AdProgressDialog and drives the boomerang preview directly through the activity's
 * fields. On completion it deletes the exported file, limits the preview to the trim range and
 * turns boomerang on. On cancel it turns boomerang off and cancels the reverse-preview task. Both
 * outcomes dismiss the dialog and leave activity.gifExporter null.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.graphics.Bitmap;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.AdProgressDialog;

import java.io.File;

import unnamed.VideoExporter;

class GifExportCallback implements VideoExporter.ExportListener
{

    final GifExportSettingsActivity activity;

    final AdProgressDialog dialog;

    GifExportCallback(GifExportSettingsActivity activity, AdProgressDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onFileReady(String path)
    {
        dialog.dismiss();

        File file = new File(path);
        // The exported file is removed without being read here, and the result of delete is
        // ignored.
        file.delete();

        // The preview frames are ready: the sequence player starts on them over the current trim
        // range, and the preview loops that range forwards and backwards once boomerang is on.
        activity.gifPreviewPlayer.setPlaybackRange(activity.trimView.getStartTrim(), activity.trimView.getEndTrim());
        activity.boomerang = true;
        activity.gifPreviewPlayer.setBoomerangMode(true);
        activity.boomerangSwitchButton.setActivated(true);
        activity.gifExporter = null;
    }

    @Override
    public void onStageChanged(int stage)
    {
        // Stage updates, like thumbnails, go only to the reverse-preview task and are dropped
        // while it is null.
        if (activity.reversePreviewTask != null) {
            activity.reversePreviewTask.setProgress(stage);
        }
    }

    @Override
    public void onCancel()
    {
        dialog.dismiss();
        activity.boomerang = false;
        activity.gifPreviewPlayer.setBoomerangMode(false);

        if (activity.reversePreviewTask != null) {
            activity.reversePreviewTask.cancel();
        }

        // Cleared after cancelling, so any later stage or thumbnail callbacks are ignored.
        activity.reversePreviewTask = null;
        activity.gifExporter = null;
    }

    @Override
    public void onProgress(int progress)
    {
        // Progress is passed to the dialog unchanged, on the exporter's own scale.
        dialog.setProgress(progress);
    }

    @Override
    public void onThumbnail(Bitmap bitmap)
    {
        if (activity.reversePreviewTask != null) {
            activity.reversePreviewTask.setThumbnail(bitmap);
        }
    }
}
