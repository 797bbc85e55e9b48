package b.a;

/**
 * Stand-in for the usage report that App.start schedules (the ad SDK and its servers can't be had here). It does nothing.
 */
class StatsDelayTask implements Runnable {
    @Override
    public void run() {
    }
}
