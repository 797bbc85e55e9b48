package unnamed;

/**
 * Moves the gradient's centre by a distance in pixels of the output, as a finger moved on the
 * preview; the y axis of the screen points down, that of the texture up.
 */
class OffsetUpdateTask implements Runnable {
    private final GlRenderer renderer;
    private final float x;
    private final float y;

    OffsetUpdateTask(GlRenderer renderer, float x, float y) {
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
            float[] center = filter.getCenter();
            filter.setCenter(center[0] + x / width, center[1] - y / height);
        }
    }
}
