package unnamed;

/**
 * Small math helpers for the editor's touch handling.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * The same angle in degrees within [0, 360).
     */
    public static float normalizeAngle(float degrees) {
        float result = degrees % 360f;
        return result < 0 ? result + 360f : result;
    }
}
