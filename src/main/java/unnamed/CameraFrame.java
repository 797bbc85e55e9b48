package unnamed;

/**
 * One camera preview frame (NV21) taken for a recording, with its time in microseconds and the
 * rotation that makes it upright.
 */
public class CameraFrame {
    public final byte[] data;
    public final long timestampMicros;
    public final int orientation;

    public CameraFrame(byte[] data, long timestampMicros, int orientation) {
        this.data = data;
        this.timestampMicros = timestampMicros;
        this.orientation = orientation;
    }
}
