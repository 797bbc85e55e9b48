/*
 * Helpers that read a media file's MIME type and test it against the formats the importer accepts.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class MediaUtils {

    public static String getMimeType(String path, String realPath) {
        // A real path ending in .gif, in any letter case, returns image/gif without opening the
        // file.
        if (realPath != null && realPath.toLowerCase().endsWith(".gif")) {
            return "image/gif";
        }
        MediaMetadataRetriever mmr = null;

        String mime = null;

        try {
            mmr = new MediaMetadataRetriever();
            if (path.startsWith("file://")) {
                path = path.substring(7);
            }
            mmr.setDataSource(path);

            mime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);

        } catch (RuntimeException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mime;
    }

    public static boolean isSupportedMimeType(String mime) {
        // Exact, case-sensitive match; mime must not be null, because equals is called on it.
        return mime.equals("video/mp4") || mime.equals("video/3gpp") || mime.equals("image/gif");

    }
}
