package unnamed;

/**
 * Turns the gradient on or off; off, the picture stays sharp everywhere.
 */
class EnabledUpdateTask implements Runnable {
    private final GlRenderer renderer;
    private final boolean enabled;

    EnabledUpdateTask(GlRenderer renderer, boolean enabled) {
        this.renderer = renderer;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        for (GlFilter filter : renderer.getFilters()) {
            filter.setEnabled(enabled);
        }
    }
}
