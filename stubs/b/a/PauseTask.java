package b.a;

/**
 * Stand-in for the check that App.onPause schedules for an app left in the background (the ad SDK and its servers can't be had here). It does nothing.
 */
class PauseTask implements Runnable {
    @Override
    public void run() {
    }
}
