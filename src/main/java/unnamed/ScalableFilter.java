package unnamed;

/**
 * A filter drawn at a strength: 0 leaves the picture as it is, 1 gives the filter's full look.
 */
public interface ScalableFilter {

    float getIntensity();

    void setIntensity(float intensity);
}
