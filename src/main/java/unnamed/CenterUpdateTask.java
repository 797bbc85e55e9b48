package unnamed;

/**
 * Puts the gradient's centre at a point of the output given in pixels from its top left.
 */
class CenterUpdateTask implements Runnable {
    private final GlRenderer renderer;
    private final float x;
    private final float y;

    CenterUpdateTask(GlRenderer renderer, float x, float y) {
        this.renderer = renderer;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        int width = renderer.getOutputWidth();
        int height = renderer.getOutputHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        for (GlFilter filter : renderer.getFilters()) {
            filter.setCenter(x / width, 1f - y / height);
        }
    }
}
