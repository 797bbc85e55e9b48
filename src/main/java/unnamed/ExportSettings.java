package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

/**
 * The save screen's export choices, kept between visits: the resolution row (0 = 1080p, 1 = 720p,
 * 2 = 360p), the frame rate row (0 = 30 fps, 1 = 60 fps) and the story cut row, which the screen
 * keeps under the GIF quality's name (0 = full length, then chunks of 10, 15, 20, 30, 45 or 60 s).
 */
public class ExportSettings {

    private static final String PREFS_NAME = "export_settings";
    private static final String KEY_RESOLUTION = "resolution";
    private static final String KEY_VIDEO_QUALITY = "video_quality";
    private static final String KEY_GIF_QUALITY = "gif_quality";

    /**
     * The landscape frame of each resolution row.
     */
    private static final Point[] SIZES = {new Point(1920, 1080), new Point(1280, 720), new Point(640, 360)};

    /**
     * The chunk length of each story cut row, in seconds; 0 exports one file.
     */
    private static final int[] CHUNK_SECONDS = {0, 10, 15, 20, 30, 45, 60};

    private final SharedPreferences prefs;

    public ExportSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 720p until the user picks another row.
     */
    public int getResolution() {
        return clamp(prefs.getInt(KEY_RESOLUTION, 1), SIZES.length, 1);
    }

    public void setResolution(int resolution) {
        prefs.edit().putInt(KEY_RESOLUTION, resolution).apply();
    }

    public int getVideoQuality() {
        return clamp(prefs.getInt(KEY_VIDEO_QUALITY, 0), 2, 0);
    }

    public void setVideoQuality(int videoQuality) {
        prefs.edit().putInt(KEY_VIDEO_QUALITY, videoQuality).apply();
    }

    public int getGifQuality() {
        return clamp(prefs.getInt(KEY_GIF_QUALITY, 0), CHUNK_SECONDS.length, 0);
    }

    /**
     * The row to show selected again.
     */
    public int getGifQualityLevel() {
        return getGifQuality();
    }

    public void setGifQuality(int gifQuality) {
        prefs.edit().putInt(KEY_GIF_QUALITY, gifQuality).apply();
    }

    /**
     * The story cut's chunk length in seconds, 0 for one file.
     */
    public int getChunkSeconds() {
        return CHUNK_SECONDS[getGifQuality()];
    }

    /**
     * The output frame of the chosen resolution, landscape; the export turns it to the project's
     * orientation.
     */
    public Point getSize() {
        Point size = SIZES[getResolution()];
        return new Point(size.x, size.y);
    }

    /**
     * A row outside the list (none was selected) reads as the default row.
     */
    private static int clamp(int index, int count, int defaultIndex) {
        return index >= 0 && index < count ? index : defaultIndex;
    }
}
