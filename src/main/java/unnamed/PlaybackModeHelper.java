package unnamed;

/**
 * The GIF's playback mode: the time between its frames in milliseconds at normal speed, which is
 * also how often the export hands over a frame of the chosen range.
 */
public class PlaybackModeHelper {

    /**
     * The most frames a GIF range is spread over.
     */
    private static final int MAX_FRAMES = 100;

    /**
     * The shortest delay, 20 frames a second.
     */
    private static final int MIN_DELAY_MS = 50;

    private PlaybackModeHelper() {
    }

    /**
     * Spreads the range over at most MAX_FRAMES frames, at no more than 20 a second: 2 s gives
     * 50 ms, 10 s gives 100 ms.
     */
    public static int defaultMode(int startMs, int endMs) {
        return Math.max(MIN_DELAY_MS, (endMs - startMs) / MAX_FRAMES);
    }

    /**
     * The mode kept for the range: the given one, no shorter than the shortest delay and no
     * longer than the range itself, so the range keeps at least one frame.
     */
    public static int resolveMode(int startMs, int endMs, int mode) {
        return Math.max(MIN_DELAY_MS, Math.min(mode, endMs - startMs));
    }
}
