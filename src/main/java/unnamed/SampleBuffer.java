package unnamed;

/**
 * Mixes 16-bit samples of several tracks for one output channel: the first track's chunk is
 * added, the others are summed into it sample by sample, and normalize scales the sum back into
 * the 16-bit range when it overflows. A cursor walks the samples while writing.
 */
public class SampleBuffer {

    private static final int MAX_SAMPLE = 32767;

    private int[] samples;
    private int size;
    private int cursor;

    public SampleBuffer(int capacity) {
        samples = new int[capacity];
    }

    /**
     * Makes room for the given number of samples, such as one second at the output rate.
     */
    public void allocate(int capacity) {
        if (samples.length < capacity) {
            samples = new int[capacity];
        }
        reset();
    }

    public void reset() {
        java.util.Arrays.fill(samples, 0, size, 0);
        size = 0;
        cursor = 0;
    }

    public void resetCursor() {
        cursor = 0;
    }

    /**
     * Adds a chunk of 16-bit samples at the cursor and moves the cursor past them.
     */
    public void addChunk(byte[] chunk, boolean bigEndian) {
        int count = chunk.length / 2;
        ensureCapacity(cursor + count);
        int high = bigEndian ? 0 : 1;
        int low = bigEndian ? 1 : 0;
        for (int i = 0; i < count; i++) {
            samples[cursor + i] += (chunk[2 * i + high] << 8) | (chunk[2 * i + low] & 0xFF);
        }
        cursor += count;
        size = Math.max(size, cursor);
    }

    /**
     * Sums the sample into the one at the index.
     */
    public void setSample(int index, int sample) {
        ensureCapacity(index + 1);
        samples[index] += sample;
        size = Math.max(size, index + 1);
    }

    /**
     * Scales every sample down by the same factor when the loudest one is out of range, so mixed
     * tracks do not clip.
     */
    public void normalize() {
        int peak = 0;
        for (int i = 0; i < size; i++) {
            peak = Math.max(peak, Math.abs(samples[i]));
        }
        if (peak > MAX_SAMPLE) {
            for (int i = 0; i < size; i++) {
                samples[i] = (int) ((long) samples[i] * MAX_SAMPLE / peak);
            }
        }
    }

    /**
     * Writes the samples from the cursor into channel of an interleaved buffer of channels
     * channels, bytesPerSample bytes each, until the buffer or the samples end.
     */
    public void writeTo(byte[] out, int channels, int channel, int bytesPerSample, boolean bigEndian) {
        int high = bigEndian ? 0 : 1;
        int low = bigEndian ? 1 : 0;
        while (cursor < size) {
            int position = (cursor * channels + channel) * bytesPerSample;
            if (position + 1 >= out.length) {
                break;
            }
            int sample = Math.max(-MAX_SAMPLE - 1, Math.min(MAX_SAMPLE, samples[cursor]));
            out[position + high] = (byte) ((sample >> 8) & 0xFF);
            out[position + low] = (byte) (sample & 0xFF);
            cursor++;
        }
    }

    private void ensureCapacity(int capacity) {
        if (samples.length < capacity) {
            samples = java.util.Arrays.copyOf(samples, Math.max(capacity, samples.length * 2));
        }
    }
}
