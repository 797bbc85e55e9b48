package unnamed;

/**
 * Sizes for showing a video in a view.
 */
public final class ScaleUtils {

    private ScaleUtils() {
    }

    /**
     * The x and y scale that turn a view stretching the video over its whole area into one
     * showing it whole and undistorted: 1 on the axis the video fills, below 1 on the other.
     */
    public static float[] getFitScale(int videoWidth, int videoHeight, int viewWidth, int viewHeight) {
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return new float[]{1f, 1f};
        }
        float videoAspect = (float) videoWidth / videoHeight;
        float viewAspect = (float) viewWidth / viewHeight;
        if (videoAspect > viewAspect) {
            return new float[]{1f, viewAspect / videoAspect};
        }
        return new float[]{videoAspect / viewAspect, 1f};
    }
}
