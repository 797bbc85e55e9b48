package unnamed;

/**
 * What a VideoFilter draws and how: the texture it samples, the clear colour, and the transform
 * applied to the full-screen quad (a base scale for the fit, a user scale and a rotation).
 */
public class FilterSettings {
    private int textureId = -1;
    private float[] clearColor = {0, 0, 0, 1};
    private float baseScaleX = 1f;
    private float baseScaleY = 1f;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float rotationAngle;
    private float rotationX;
    private float rotationY;
    private float rotationZ = 1f;

    public FilterSettings() {
    }

    public FilterSettings(int textureId) {
        this.textureId = textureId;
    }

    /**
     * Back to an untransformed quad; the texture and the clear colour stay.
     */
    public void reset() {
        baseScaleX = baseScaleY = 1f;
        scaleX = scaleY = 1f;
        setRotation(0);
    }

    public int getTextureId() {
        return textureId;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public float[] getClearColor() {
        return clearColor;
    }

    public void setClearColor(float[] clearColor) {
        this.clearColor = clearColor;
    }

    public float getBaseScaleX() {
        return baseScaleX;
    }

    public float getBaseScaleY() {
        return baseScaleY;
    }

    public void setBaseScale(float x, float y) {
        baseScaleX = x;
        baseScaleY = y;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public float getRotationX() {
        return rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    /**
     * Turns the quad by the angle, in degrees, about the axis out of the screen.
     */
    public void setRotation(float angle) {
        rotationAngle = angle;
        rotationX = 0;
        rotationY = 0;
        rotationZ = 1;
    }
}
