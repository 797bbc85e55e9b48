package unnamed;

/**
 * Sets the width of the soft edge between the sharp and the blurred area.
 */
class StrengthUpdateTask implements Runnable {
    private final GlRenderer renderer;
    private final float strength;

    StrengthUpdateTask(GlRenderer renderer, float strength) {
        this.renderer = renderer;
        this.strength = strength;
    }

    @Override
    public void run() {
        for (GlFilter filter : renderer.getFilters()) {
            filter.setStrength(strength);
        }
    }
}
