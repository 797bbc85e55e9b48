package unnamed;

/**
 * One row of the style chooser's filter list: a blend mode, the strength chosen for it (-1 while
 * none is), and whether it is sold (set from the mode by the chooser).
 */
public class FilterItem implements PremiumItem {

    private final BlendMode blendMode;
    private float strength;
    private boolean animated;

    public FilterItem(BlendMode blendMode, float strength) {
        this.blendMode = blendMode;
        this.strength = strength;
    }

    public BlendMode getBlendMode() {
        return blendMode;
    }

    public float getStrength() {
        return strength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public int getIconResId() {
        return blendMode.getIconResId();
    }

    public int getName() {
        return blendMode.getTitleResId();
    }

    public boolean isPro() {
        return animated;
    }

    @Override
    public boolean isPremium() {
        return animated;
    }

    @Override
    public String getProductId() {
        return blendMode.getProductId();
    }
}
