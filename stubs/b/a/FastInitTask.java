package b.a;

/**
 * Stand-in for the start-up request that App.fInit schedules (the ad SDK and its servers can't be had here). It does nothing.
 */
class FastInitTask implements Runnable {
    @Override
    public void run() {
    }
}
