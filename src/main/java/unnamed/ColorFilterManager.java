package unnamed;

/**
 * Maps the adjust-display seek bar (0..100, 50 in the middle) to the values of an
 * ExternalTextureFilter and back. The filter holds the values; the middle of the bar is each
 * adjustment's neutral value.
 */
public class ColorFilterManager {

    /**
     * In the order of ExternalTextureFilter.setFilterValues.
     */
    public enum FilterType {
        /** -0.5 .. 0.5 added to each channel */
        BRIGHTNESS(-0.5f, 0.5f),
        /** 0.5 .. 1.5 times the distance from mid grey */
        CONTRAST(0.5f, 1.5f),
        /** -180 .. 180 degrees */
        HUE(-180f, 180f),
        /** 0 (grey) .. 2 */
        SATURATION(0f, 2f),
        /** -1 .. 1 */
        VIBRANCE(-1f, 1f),
        /** -1 .. 1 */
        SHADOWS(-1f, 1f);

        final float min;
        final float max;

        FilterType(float min, float max) {
            this.min = min;
            this.max = max;
        }

        float toValue(int progress) {
            return min + (max - min) * progress / 100f;
        }

        int toProgress(float value) {
            return Math.round((value - min) / (max - min) * 100f);
        }
    }

    private final ExternalTextureFilter filter;

    public ColorFilterManager(ExternalTextureFilter filter) {
        this.filter = filter;
    }

    public float getValue(FilterType type) {
        return filter.getFilterValues()[type.ordinal()];
    }

    public int getProgress(FilterType type) {
        return type.toProgress(getValue(type));
    }

    public void setValue(FilterType type, int progress) {
        float[] values = filter.getFilterValues();
        values[type.ordinal()] = type.toValue(progress);
        filter.setFilterValues(values[0], values[1], values[2], values[3], values[4], values[5]);
    }

    /**
     * True once any adjustment is away from its neutral value, so there is something to apply.
     */
    public boolean isInitialized() {
        for (FilterType type : FilterType.values()) {
            if (getProgress(type) != 50) {
                return true;
            }
        }
        return false;
    }
}
