package unnamed;

/**
 * The app's shared video settings. One instance serves the whole process.
 */
public class LayoutHelper {

    /**
     * A project's frame shape. Projects store the ordinal, so the order of the constants must not
     * change.
     */
    public enum AspectRatio {
        LANDSCAPE,
        PORTRAIT,
        SQUARE
    }

    private static LayoutHelper instance;

    private LayoutHelper() {
    }

    public static synchronized LayoutHelper getInstance() {
        if (instance == null) {
            instance = new LayoutHelper();
        }
        return instance;
    }
}
