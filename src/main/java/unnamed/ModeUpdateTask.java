package unnamed;

/**
 * Makes the pass of the mode the active one: the first (radial) or the second (linear). With
 * NONE the renderer draws no pass, so the active one stays.
 */
class ModeUpdateTask implements Runnable {
    private final GlRenderer renderer;
    private final GlRenderer.GradientMode mode;

    ModeUpdateTask(GlRenderer renderer, GlRenderer.GradientMode mode) {
        this.renderer = renderer;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == GlRenderer.GradientMode.RADIAL) {
            renderer.activePass = renderer.firstPass;
            renderer.outputFilter = renderer.firstFilter;
        } else if (mode == GlRenderer.GradientMode.LINEAR) {
            renderer.activePass = renderer.secondPass;
            renderer.outputFilter = renderer.secondFilter;
        }
    }
}
