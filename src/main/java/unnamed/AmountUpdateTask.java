package unnamed;

/**
 * Sets how much of the blurred picture shows outside the focus area, from 0 to 1.
 */
class AmountUpdateTask implements Runnable {
    private final GlRenderer renderer;
    private final float amount;

    AmountUpdateTask(GlRenderer renderer, float amount) {
        this.renderer = renderer;
        this.amount = amount;
    }

    @Override
    public void run() {
        for (GlFilter filter : renderer.getFilters()) {
            filter.setAmount(amount);
        }
    }
}
