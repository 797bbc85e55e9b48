package unnamed;

import android.media.MediaCodec;

/**
 * A speed change applied to a clip's decoded frames while it is transcoded: it maps each frame's
 * input time to its output time and drops the frames a faster speed crowds together.
 */
public abstract class FrameFilter {

    protected final float speed;
    private long lastInputTimeUs = -1;
    private long lastKeptOutputTimeUs = -1;

    protected FrameFilter(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean hasSpeedChange() {
        return speed != 1f;
    }

    /**
     * The output time, in microseconds, of a frame at the given input time.
     */
    public abstract long toOutputTime(long inputTimeUs);

    /**
     * True for a frame whose output time falls within one input frame interval of the last frame
     * kept, so a faster part keeps the source's frame rate instead of packing in more frames.
     */
    public boolean shouldSkip(MediaCodec.BufferInfo info) {
        long inputTime = info.presentationTimeUs;
        long interval = lastInputTimeUs >= 0 ? inputTime - lastInputTimeUs : 0;
        lastInputTimeUs = inputTime;
        long outputTime = toOutputTime(inputTime);
        if (lastKeptOutputTimeUs >= 0 && outputTime - lastKeptOutputTimeUs < interval) {
            return true;
        }
        lastKeptOutputTimeUs = outputTime;
        return false;
    }

    public void adjustTimestamp(MediaCodec.BufferInfo info) {
        info.presentationTimeUs = toOutputTime(info.presentationTimeUs);
    }
}
