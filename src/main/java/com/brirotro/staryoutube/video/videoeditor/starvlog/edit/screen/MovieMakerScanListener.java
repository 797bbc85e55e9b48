/*
 * Media scanner completion callback bound to a MovieMakerDeleteListener; it keeps that reference
 * and takes no action when a scan completes.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.screen;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MovieMakerScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final MovieMakerDeleteListener outer;

    MovieMakerScanListener(MovieMakerDeleteListener outer) {
        this.outer = outer;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
