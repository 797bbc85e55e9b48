package unnamed;

/**
 * A speed that applies between two times of a clip; before and after them the clip plays at its
 * own speed. Times are given in milliseconds and kept in microseconds, the unit of decoded frames
 * and audio samples.
 */
public class RangedSpeedSetting extends FrameFilter {

    private final long startTimeUs;
    private final long endTimeUs;

    public RangedSpeedSetting(float speed, long startTimeMs, long endTimeMs) {
        super(speed);
        this.startTimeUs = startTimeMs * 1000L;
        this.endTimeUs = endTimeMs * 1000L;
    }

    public long getStartTime() {
        return startTimeUs;
    }

    public long getEndTime() {
        return endTimeUs;
    }

    /**
     * Example: speed 2 over 1000-5000 ms maps 500 ms to 500, 3000 to 2000 and 7000 to 5000. An
     * end of 0 leaves the range open to the end of the clip, as the audio path reads it.
     */
    @Override
    public long toOutputTime(long inputTimeUs) {
        if (inputTimeUs <= startTimeUs) {
            return inputTimeUs;
        }
        if (inputTimeUs <= endTimeUs || endTimeUs == 0) {
            return startTimeUs + (long) ((inputTimeUs - startTimeUs) / speed);
        }
        return startTimeUs + (long) ((endTimeUs - startTimeUs) / speed) + inputTimeUs - endTimeUs;
    }
}
