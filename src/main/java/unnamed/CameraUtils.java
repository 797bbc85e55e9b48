/*
 * Helpers for camera recording. They pick a CamcorderProfile quality from the lists in
 * StorageDirs.MediaConfig, cap a capture size to the chosen profile's frame, name timestamped
 * output files, map rotation degrees to orientation codes and play a recording sound. Each list is
 * searched in order, and the first entry the device supports wins.
 */
package unnamed;

import android.graphics.Point;
import android.media.CamcorderProfile;
import android.media.SoundPool;

import com.brirotro.staryoutube.video.videoeditor.starvlog.StorageDirs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtils {

    /**
     * The requested size is kept unless the profile's frame is narrower; then both dimensions come
     * from the profile. For example, 1920x1080 asked with a 1280x720 profile gives 1280x720. A
     * wider profile never enlarges the request.
     */
    public static Point getCaptureSize(int width, int height, boolean hightQuality) {
        CamcorderProfile camcorderProfile = CamcorderProfile.get(
                hightQuality ? findPreferredQuality() : findFallbackQuality());
        if (camcorderProfile.videoFrameWidth < width) {
            Logger.d("old resolution: %dx%d", width, height);
            width = camcorderProfile.videoFrameWidth;
            height = camcorderProfile.videoFrameHeight;
            Logger.d("new resolution: %dx%d", width, height);
        }
        return new Point(width, height);
    }

    public static int findPreferredQuality() throws IllegalStateException {
        return findSupportedQuality(StorageDirs.MediaConfig.profileLevels);
    }

    /**
     * Returns the first entry of the list that this camera supports, or 1000 when none does.
     */
    public static int getProfileForCamera(int camera) throws IllegalStateException {
        int[] cameraProfiles = StorageDirs.MediaConfig.errorCodes;
        int length = cameraProfiles.length;
        for (int i = 0; i < length; i++) {
            int p = cameraProfiles[i];
            if (CamcorderProfile.hasProfile(camera, p)) {
                return p;
            }
        }
        return 1000;
    }


    /**
     * Same search as findSupportedQuality, but checked against the given camera id; returns 0 when
     * no level is supported.
     */
    public static int findQualityForCamera(int camera) throws IllegalStateException {
        int quality = 0;
        int[] qualities = StorageDirs.MediaConfig.qualityLevels;
        int length = qualities.length;
        int index = 0;
        while (index < length) {
            int candidate = qualities[index];
            if (CamcorderProfile.hasProfile(camera, candidate)) {
                quality = candidate;
                break;
            }
            index++;
        }
        return quality;
    }

    public static int findFallbackQuality() throws IllegalStateException {
        return findSupportedQuality(StorageDirs.MediaConfig.qualityLevels);
    }

    /**
     * Creates the directory if it is missing and returns null when it neither exists nor can be
     * made. The file itself is only named from the current local time, not created.
     */
    public static File createOutputFile(String dir, boolean image) {
        File output = new File(dir);
        if (output.exists() || output.mkdirs()) {
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmssSS", Locale.US).format(new Date());
            return image
                    ? new File(output.getPath() + File.separator + "camera_img_" + timestamp + ".jpeg")
                    : new File(output.getPath() + File.separator + "camera_video_" + timestamp + ".mp4");
        } else {
            return null;
        }
    }

    /**
     * Checks each entry against the default camera; returns 0 when the list is empty or nothing
     * matches.
     */
    private static int findSupportedQuality(int[] qualities) throws IllegalStateException {
        int quality = 0;
        int length = qualities.length;
        int index = 0;
        while (index < length) {
            int candidate = qualities[index];
            if (CamcorderProfile.hasProfile(candidate)) {
                quality = candidate;
                break;
            }
            index++;
        }
        return quality;
    }

    /**
     * Only 90, 180 and 270 are recognised; any other angle, such as 360 or -90, gives 1.
     */
    public static int getExifOrientation(int i) {
        switch (i) {
            case 90:
                return 6;
            case 180:
                return 3;
            case 270:
                return 8;
            default:
                return 1;
        }
    }

    /**
     * SoundPool.load is asynchronous, so a play right after construction may find the sound not
     * yet ready.
     */
    public static class SoundPlayer {
        private int soundId;
        private SoundPool soundPool;

        public SoundPlayer() {
            this.soundPool = new SoundPool(1, 1, 0);
            this.soundId = this.soundPool.load("/system/media/audio/ui/VideoRecord.ogg", 1);
        }

        /**
         * Start and stop play the same sound at double rate; after release the pool can't play
         * again.
         */
        public void playStartSound() {
            this.soundPool.play(this.soundId, 1.0f, 1.0f, 1, 0, 2.0f);
        }

        public void playStopSound() {
            this.soundPool.play(this.soundId, 1.0f, 1.0f, 1, 0, 2.0f);
        }

        public void release() {
            this.soundPool.release();
        }
    }
}
