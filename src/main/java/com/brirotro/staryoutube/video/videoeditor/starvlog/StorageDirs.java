/*
 * Static storage paths resolved from external storage when the class loads, plus media constants
 * and a shared empty byte array. BriroTroApp.onCreate sets lollipopOrLater on API 21 and later;
 * otherwise it defaults to false.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog;

import android.os.Environment;

public final class StorageDirs {
    public static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/StarVlog";
    public static final String dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/StarVlog";

    public final static class MediaConfig {
        public static final int[] qualityLevels = {5, 4};
        public static final int[] profileLevels = {6, 5, 4};
        public static final int[] errorCodes = {1005, 1004};

        public static boolean lollipopOrLater;
    }

    public final static class EmptyBytes {
        public final static byte[] EMPTY_BYTES = new byte[0];
    }
}
