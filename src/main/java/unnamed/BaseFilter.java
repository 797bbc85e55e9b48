package unnamed;

/**
 * An effect chain (see EffectBase) drawn at a strength, its alpha: 1 gives the full effect and 0
 * the picture as it is. As a ScalableFilter its intensity is that alpha.
 */
public abstract class BaseFilter extends EffectBase implements ScalableFilter {
    private float alpha = 1f;

    protected BaseFilter(boolean renderLast) {
        super(renderLast);
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    @Override
    public float getIntensity() {
        return getAlpha();
    }

    @Override
    public void setIntensity(float intensity) {
        setAlpha(intensity);
    }
}
