package unnamed;

/**
 * The geometry of a tilt-shift gradient: the centre of the sharp area in texture coordinates
 * (0..1, y up), the turn of the band in degrees, and the size of the sharp area as a share of
 * the picture's height. How much is blurred outside it (amount), how soft the edge is
 * (strength), whether the gradient applies at all, and whether its edges are drawn as guides.
 * The values are written on the GL thread, through the renderer's queue, and read by the draw.
 */
public abstract class GlFilter extends VideoFilter {
    protected final float[] center = {0.5f, 0.5f};
    protected float angle;
    protected float size = 0.3f;
    protected float amount = 1f;
    protected float strength = 0.15f;
    protected boolean enabled = true;
    protected boolean guidesVisible = true;

    protected GlFilter() {
        super(TextureType.SAMPLER_2D);
    }

    public float[] getCenter() {
        return center;
    }

    public float getAngle() {
        return angle;
    }

    public float getSize() {
        return size;
    }

    public void setCenter(float x, float y) {
        center[0] = x;
        center[1] = y;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setGuidesVisible(boolean guidesVisible) {
        this.guidesVisible = guidesVisible;
    }
}
