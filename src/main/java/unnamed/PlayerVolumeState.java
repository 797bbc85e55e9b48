/*
 * Mirrors the player's stereo volume, mute flag and seek position in fields while forwarding each
 * change to MediaPlayerBase. Muting stores the current volume in savedVolume before zeroing both
 * channels, and unmuting replays savedVolume. The cached seekTime lets applySeekTime re-send the
 * last position, and reset restores volume, saved volume and seek time to their defaults.
 */
package unnamed;

public class PlayerVolumeState extends MediaPlayerBase {

    public static final float[] DEFAULT_VOLUME = new float[]{1f, 1f};

    private volatile float[] volume;
    private volatile float[] savedVolume;
    private volatile int seekTime;
    private boolean muted;
    private boolean started;

    public PlayerVolumeState() {
        resetState();
    }

    private void resetState() {
        // Each array is cloned because setVolume and saveVolume write elements in place, which
        // would otherwise change the shared DEFAULT_VOLUME.
        this.volume = DEFAULT_VOLUME.clone();
        this.savedVolume = DEFAULT_VOLUME.clone();
        this.seekTime = 0;
    }

    @Override
    public void setSeekTime(int time) throws IllegalStateException {
        Logger.d("on change time seek to %d", time);
        this.seekTime = time;
        super.setSeekTime(time);
    }

    @Override
    public synchronized void setSeekTimeSync(int time) {
        this.seekTime = time;
        super.setSeekTimeSync(time);
    }

    @Override
    public State getState() {
        return super.getState();
    }

    @Override
    public void reset() {
        super.reset();
        resetState();
    }

    public int getSeekTime() {
        return seekTime;
    }

    public float[] getVolume() {
        return volume;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isStarted() {
        return started;
    }

    public void resetSeekTime() {
        this.seekTime = 0;
    }

    public void applySeekTime() {
        Logger.d("on change time seek to %d", this.seekTime);
        super.setSeekTime(this.seekTime);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        super.setVolume(leftVolume, rightVolume);
        this.volume[0] = leftVolume;
        this.volume[1] = rightVolume;
        // Only both channels above zero clear muted, so the setVolume(0, 0) inside setMuted leaves
        // the flag alone.
        if (leftVolume > 0 && rightVolume > 0) {
            muted = false;
        }
    }

    public synchronized void setMuted(boolean muted) {
        if (muted) {
            // Saving only on the first mute keeps a repeated setMuted(true) from overwriting
            // savedVolume with zeros, which unmuting would then restore.
            if (!this.muted) {
                savedVolume = getVolume().clone();
            }
            setVolume(0, 0);
            this.muted = true;
        } else {
            setVolume(savedVolume[0], savedVolume[1]);
            this.muted = false;
        }
    }

    public void saveVolume(float left, float right) {
        this.savedVolume[0] = left;
        this.savedVolume[1] = right;
    }
}
