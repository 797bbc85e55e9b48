package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.screen;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * The delete confirm's positive button: deletes the saved video, has the media store forget it,
 * and drops its row.
 */
class MovieMakerDeleteListener implements DialogInterface.OnClickListener {
    final MovieMakerActivity activity;
    final String path;

    MovieMakerDeleteListener(MovieMakerActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (new File(path).delete()) {
            MediaScannerConnection.scanFile(activity, new String[]{path}, null, new MovieMakerScanListener(this));
        }
        activity.loadVideos();
        dialog.dismiss();
    }
}
