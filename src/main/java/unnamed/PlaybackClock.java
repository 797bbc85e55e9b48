/*
 * Paces video decoding against the wall clock at an adjustable speed, and holds playback options
 * such as mute, looping, auto play and start position for MoviePlayer. throttle sets an anchor on
 * its first call, and again after resetClock or refresh. It then puts the decoding thread to sleep
 * while media time runs ahead of scaled elapsed time.
 */
package unnamed;

import android.media.MediaExtractor;

public class PlaybackClock implements MoviePlayer.PlaybackSync {

    /**
     * Wall time in milliseconds at the anchor; zero means no anchor, so the next throttle call
     * starts one.
     */
    private long startWallClock;
    /**
     * Media position in microseconds at the anchor, separate from playStartMs.
     */
    private long startPosition;

    private long startSeconds;

    private boolean stopped;

    private float speed = 1f;
    private boolean muted = false;
    private boolean syncEnabled = true;
    private int delay = 0;
    private int syncMode = 1;
    /**
     * Volatile, so a thread reading isReady sees a value set on another thread.
     */
    private volatile boolean ready;
    private boolean looping;
    private boolean autoPlay;
    private long playStartMs;
    private int loopMode;

    @Override
    public void checkLag(MediaExtractor extractor, long time) {
        long timeAmmount = (long) ((System.currentTimeMillis() - startWallClock) * speed * 1000f);
        long aTime = time - startPosition;
        // Playback counts as lagging when media time elapsed on the wall clock passes the decoded
        // time by more than 100000 microseconds, that is 100 ms.
        if(timeAmmount - aTime > 100000) {

            long start = startSeconds * 1000;
            long finish = time + 1350000;

            int v = start < finish ? -1
                    : start == finish ? 0 : 1;
        }
    }

    public void setStartSeconds(long seconds) {
        this.startSeconds = seconds;
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isMuted() {
        return muted;
    }

    public void stop() {
        stopped = true;
    }

    public void resetClock() {
        startWallClock  = 0;
        startPosition   = 0;
    }

    public int getDelay() {
        return delay;
    }

    @Override
    public void throttle(long position) {
        if(startWallClock == 0) {
            Logger.log("reset time");
            startWallClock  = System.currentTimeMillis();
            startPosition   = position;
        }

        // Throttle according to the current position
        long target        = (long) ((System.currentTimeMillis() - startWallClock) * speed * 1000f);
        // A positive value means the frame is ahead of the clock: at speed 1, 200 ms after the
        // anchor the target is 200000 microseconds, and a frame 250000 microseconds past the
        // anchor gives a sleep of 50000.
        long sleepTime     = position - target - startPosition;

        // Gaps of 10 ms or less are ignored; longer ones are split into whole milliseconds plus
        // leftover nanoseconds for Thread.sleep, so 50500 microseconds sleeps 50 ms plus 500000
        // ns.
        if (sleepTime > 10000) {
            try {
                Thread.sleep(sleepTime / 1000, (int) (sleepTime % 1000) * 1000);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Speed scales all wall time since the anchor, so changing it without refresh rescales time
     * already elapsed: at 200 ms elapsed, going from 1 to 2 moves the target from 200000 to 400000
     * microseconds.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getSyncMode() {
        return syncMode;
    }

    public void setSyncMode(int syncMode) {
        this.syncMode = syncMode;
    }

    /**
     * True once the player shows a frame, until it stops.
     */
    public boolean isReady() {
        return ready;
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Starts the pacing anew from the next frame, as after a change of speed.
     */
    public void refresh() {
        resetClock();
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * With auto play the player plays at once; without, it shows the first frame and waits.
     */
    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Where playback begins, in milliseconds.
     */
    public long getStartPosition() {
        return playStartMs;
    }

    public void setStartPosition(long startPosition) {
        this.playStartMs = startPosition;
    }

    public int getLoopMode() {
        return loopMode;
    }

    public void setLoopMode(int loopMode) {
        this.loopMode = loopMode;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }
}
