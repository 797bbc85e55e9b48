package unnamed;

import android.graphics.Point;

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

    /**
     * The frame size of the shape, in pixels: 1280x720 landscape, 720x1280 portrait, 720x720
     * square.
     */
    public Point getSize(AspectRatio aspectRatio) {
        switch (aspectRatio) {
            case LANDSCAPE:
                return new Point(1280, 720);
            case PORTRAIT:
                return new Point(720, 1280);
            default:
                return new Point(720, 720);
        }
    }

    public static synchronized LayoutHelper getInstance() {
        if (instance == null) {
            instance = new LayoutHelper();
        }
        return instance;
    }
}
