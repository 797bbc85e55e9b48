package unnamed;

/**
 * A style laid over a whole project when it is previewed and exported. A theme may open with an
 * intro of its own, and may need asset files. Whether it is a premium theme is decided by the
 * style chooser at run time.
 */
public enum VideoTheme {
    NONE(0, false);

    private final int introDuration;
    private final boolean needsAssets;
    private boolean premium;

    VideoTheme(int introDuration, boolean needsAssets) {
        this.introDuration = introDuration;
        this.needsAssets = needsAssets;
    }

    public boolean hasIntro() {
        return introDuration > 0;
    }

    /**
     * In milliseconds; 0 without an intro.
     */
    public int getIntroDuration() {
        return introDuration;
    }

    public boolean needsAssets() {
        return needsAssets;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
