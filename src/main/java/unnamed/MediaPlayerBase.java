/*
 * Wraps MediaPlayer so that each lifecycle call records the resulting state once the platform call
 * returns, and tracks whether a seek is still running and where it was aimed. The constructor
 * installs its own error, completion and seek-complete listeners on the underlying player; the
 * public setters for those only store the caller's listener, so the internal ones stay installed
 * and forward to it. State and seek fields are volatile because player callbacks and callers may
 * run on different threads.
 */
package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * A MediaPlayer that knows its state and the seek it is running, so callers can ask instead of
 * calling into a player that would throw in the wrong state.
 */
public class MediaPlayerBase extends MediaPlayer {

    public enum State {
        IDLE, INITIALIZED, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED, ERROR
    }

    final String tag = "MediaPlayerBase";
    final String logTag = tag;
    volatile State state = State.IDLE;
    OnErrorListener errorListener;
    OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;
    private volatile boolean seeking;
    private volatile int lastSeekPosition;

    public MediaPlayerBase() {
        super.setOnErrorListener(new MediaErrorListener(this));
        // Marks COMPLETED before forwarding, so the caller's listener already sees isCompleted
        // return true.
        super.setOnCompletionListener(mp -> {
            setState(State.COMPLETED);
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        });
        // The seek flag is cleared first, so isSeeking is false inside the caller's listener.
        super.setOnSeekCompleteListener(mp -> {
            seeking = false;
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(mp);
            }
        });
    }

    public State getState() {
        return state;
    }

    void setState(State state) {
        this.state = state;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        // Kept from the underlying player, which keeps the listener installed in the constructor.
        errorListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
        super.setOnPreparedListener(listener == null ? null : new PreparedListener(this));
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setDataSource(String path) throws java.io.IOException {
        // State is set only after the platform call returns, so a call that throws leaves the
        // recorded state as it was; the same holds for the calls below.
        super.setDataSource(path);
        setState(State.INITIALIZED);
    }

    @Override
    public void prepare() throws java.io.IOException, IllegalStateException {
        super.prepare();
        setState(State.PREPARED);
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        setState(State.STARTED);
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        setState(State.PAUSED);
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        setState(State.STOPPED);
    }

    @Override
    public void reset() {
        super.reset();
        seeking = false;
        lastSeekPosition = 0;
        setState(State.IDLE);
    }

    @Override
    public void release() {
        super.release();
        // Unlike reset, the last seek position is kept.
        seeking = false;
        setState(State.IDLE);
    }

    /**
     * True between prepare and reset, release or an error: the states in which the player may
     * seek and report its position and duration.
     */
    public boolean isPrepared() {
        // One read of the volatile field, so all four comparisons test the same state even if
        // another thread changes it.
        State s = state;
        return s == State.PREPARED || s == State.STARTED || s == State.PAUSED || s == State.COMPLETED;
    }

    public boolean isCompleted() {
        return state == State.COMPLETED;
    }

    /**
     * Seeks and remembers the target until the player reports the seek complete.
     */
    public void setSeekTime(int time) throws IllegalStateException {
        lastSeekPosition = time;
        // Set before seeking so a quick seek-complete callback clears it instead of being
        // overwritten; if seekTo throws, no callback follows, so it is cleared here.
        seeking = true;
        try {
            seekTo(time);
        } catch (IllegalStateException e) {
            seeking = false;
            throw e;
        }
    }

    /**
     * Concurrent seeks go one at a time; a seek in the wrong state is logged instead of thrown,
     * and lastSeekPosition still holds the requested time.
     */
    public synchronized void setSeekTimeSync(int time) {
        try {
            setSeekTime(time);
        } catch (IllegalStateException e) {
            seeking = false;
            Log.w(tag, "seek in state " + state, e);
        }
    }

    public boolean isSeeking() {
        return seeking;
    }

    public int getLastSeekPosition() {
        return lastSeekPosition;
    }

    /**
     * A clip was loaded anew: an earlier completion or seek no longer describes it.
     */
    public void onClipLoaded() {
        seeking = false;
        // Only a completed player moves back to PAUSED, making isCompleted false; any other state
        // stays.
        if (state == State.COMPLETED) {
            setState(State.PAUSED);
        }
    }
}
