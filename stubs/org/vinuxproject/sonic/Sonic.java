package org.vinuxproject.sonic;

/**
 * Stand-in for the Sonic audio speed library, which no registry serves. It keeps the shrunk
 * member names the app calls and changes the speed of the 16-bit little-endian PCM it is given by
 * plain linear resampling, so the pitch moves with the speed (Sonic itself keeps the pitch).
 * Members: a(float) sets the speed, a(byte[], int) writes PCM, a() tells how many bytes are
 * ready, b(byte[], int) reads them, b() flushes what is left of the input.
 */
public class Sonic {

    private final int channels;
    private float speed = 1f;
    /**
     * Input frames not yet consumed, one short per channel each.
     */
    private short[] input = new short[0];
    private int inputFrames;
    /**
     * Position of the next output frame in the input, in frames.
     */
    private double position;
    private short[] output = new short[0];
    private int outputFrames;

    public Sonic(int sampleRate, int channels) {
        this.channels = Math.max(1, channels);
    }

    /**
     * Sets the speed for the PCM written from now on; 2 halves its length.
     */
    public void a(float speed) {
        if (speed > 0) {
            this.speed = speed;
        }
    }

    /**
     * Writes the first byteCount bytes of PCM and resamples what can be resampled.
     */
    public void a(byte[] samples, int byteCount) {
        int frames = byteCount / (2 * channels);
        ensureInput(inputFrames + frames);
        for (int i = 0; i < frames * channels; i++) {
            input[inputFrames * channels + i] = (short) ((samples[2 * i] & 0xFF) | (samples[2 * i + 1] << 8));
        }
        inputFrames += frames;
        resample(false);
    }

    /**
     * Bytes ready to be read.
     */
    public int a() {
        return outputFrames * channels * 2;
    }

    /**
     * Reads up to byteCount bytes of resampled PCM into the buffer; returns how many were read.
     */
    public int b(byte[] buffer, int byteCount) {
        int frames = Math.min(outputFrames, byteCount / (2 * channels));
        for (int i = 0; i < frames * channels; i++) {
            short sample = output[i];
            buffer[2 * i] = (byte) (sample & 0xFF);
            buffer[2 * i + 1] = (byte) ((sample >> 8) & 0xFF);
        }
        System.arraycopy(output, frames * channels, output, 0, (outputFrames - frames) * channels);
        outputFrames -= frames;
        return frames * channels * 2;
    }

    /**
     * Resamples the input that is left, up to its last frame.
     */
    public void b() {
        resample(true);
    }

    private void resample(boolean flush) {
        // Linear interpolation between frames i and i + 1 needs frame i + 1, unless flushing.
        int last = flush ? inputFrames : inputFrames - 1;
        while (position < last) {
            int index = (int) position;
            double fraction = position - index;
            ensureOutput(outputFrames + 1);
            for (int c = 0; c < channels; c++) {
                int a = input[index * channels + c];
                int b = index + 1 < inputFrames ? input[(index + 1) * channels + c] : a;
                output[outputFrames * channels + c] = (short) Math.round(a + (b - a) * fraction);
            }
            outputFrames++;
            position += speed;
        }
        // Drops the frames that are behind the position.
        int consumed = Math.min((int) position, inputFrames);
        System.arraycopy(input, consumed * channels, input, 0, (inputFrames - consumed) * channels);
        inputFrames -= consumed;
        position -= consumed;
    }

    private void ensureInput(int frames) {
        if (input.length < frames * channels) {
            short[] grown = new short[Math.max(frames * channels, input.length * 2)];
            System.arraycopy(input, 0, grown, 0, inputFrames * channels);
            input = grown;
        }
    }

    private void ensureOutput(int frames) {
        if (output.length < frames * channels) {
            short[] grown = new short[Math.max(frames * channels, output.length * 2)];
            System.arraycopy(output, 0, grown, 0, outputFrames * channels);
            output = grown;
        }
    }
}
