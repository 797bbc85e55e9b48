package unnamed;

/**
 * Sets the whole gradient at once: the centre (p1, p2) in texture coordinates, the size p3 and
 * the angle p4 in degrees.
 */
class ModeParamsUpdateTask implements Runnable {
    private final GlRenderer renderer;
    private final float p1;
    private final float p2;
    private final float p3;
    private final float p4;

    ModeParamsUpdateTask(GlRenderer renderer, float p1, float p2, float p3, float p4) {
        this.renderer = renderer;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
    }

    @Override
    public void run() {
        for (GlFilter filter : renderer.getFilters()) {
            filter.setCenter(p1, p2);
            filter.setSize(p3);
            filter.setAngle(p4);
        }
    }
}
