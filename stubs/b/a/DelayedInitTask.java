package b.a;

/**
 * Stand-in for the delayed start-up request that App.init schedules (the ad SDK and its servers can't be had here). It does nothing.
 */
class DelayedInitTask implements Runnable {
    @Override
    public void run() {
    }
}
