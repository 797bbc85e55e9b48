/*
 * Builds an amplitude waveform with a requested number of points from the first audio track of a
 * file or asset. Both entry points hand the source to a MediaExtractor, close their own stream or
 * descriptor, and call prepare, which stores the duration and point count. decodeTrack then sets
 * up a MediaCodec decoder, and decodeSamples collects absolute 16-bit amplitudes. normalize
 * downsamples, smooths and scales them into the waveform field returned to the caller. Every call
 * overwrites the fields left by the previous one.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.UnsupportedAudioFileFormatException;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class WaveformExtractor {

    private float maxValue;
    private float minValue;
    private float[] waveform;

    private int channelCount;
    private int sampleRate;

    private long durationMs;

    private int samplesPerStep;

    public float[] extractWaveform(String audioFilePath, long trackDuration, int samplesCount) throws IOException, UnsupportedAudioFileFormatException {
        MediaExtractor extractor = new MediaExtractor();
        FileInputStream inputStream = new FileInputStream(new File(audioFilePath));
        try {
            WaveformExtractor.setSourceFd(extractor, inputStream.getFD());
        } finally {
            // The extractor has taken the source by the time setDataSource returns, so the stream
            // can be closed before decoding starts.
            inputStream.close();
        }
        prepare(extractor, trackDuration, samplesCount);
        return waveform;
    }

    public float[] extractWaveformFromAsset(String assetPath, AssetManager assetManager, long trackDuration, int samplesCount)
            throws IOException, UnsupportedAudioFileFormatException {
        MediaExtractor extractor = new MediaExtractor();
        AssetFileDescriptor afd = assetManager.openFd(assetPath);
        try {
            WaveformExtractor.setSourceAsset(extractor, afd);
        } finally {
            afd.close();
        }
        prepare(extractor, trackDuration, samplesCount);
        return waveform;
    }

    private void prepare(MediaExtractor extractor, long trackDuration, int samplesCount) throws IOException, UnsupportedAudioFileFormatException {
        this.durationMs = trackDuration;
        this.samplesPerStep = samplesCount;
        Logger.debug("Need samples = %d", samplesPerStep);
        decodeTrack(extractor);
    }

    private void decodeTrack(MediaExtractor extractor) throws IOException, UnsupportedAudioFileFormatException {
        MediaCodec codec = null;
        try {
            long startTime = System.currentTimeMillis();

            // Min starts high and max at zero, so updateRange narrows both from the non-negative
            // averages that normalize feeds it.
            minValue = 2.1474836E9f;
            maxValue = 0.0f;

            int audioTrack = MediaFileUtils.findAudioTrack(extractor);
            if (audioTrack < 0) {
                throw new UnsupportedAudioFileFormatException("No audio track found");
            }
            extractor.selectTrack(audioTrack);
            MediaFormat format = extractor.getTrackFormat(audioTrack);
            Logger.debug("Input format " + format);
            String mimeType = format.getString(MediaFormat.KEY_MIME);
            channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

            codec = MediaCodec.createDecoderByType(mimeType);
            codec.configure(format, null, null, 0);
            codec.start();

            List<Integer> rawSamples = decodeSamples(extractor, codec);

            long startNormalize = System.currentTimeMillis();
            normalize(rawSamples);
            long normalizeTime = System.currentTimeMillis() - startNormalize;

            Logger.debug("decode: " + (startNormalize - startTime) + " procces results(normalize): " + normalizeTime);
        } finally {
            if (codec != null) {
                codec.stop();
                codec.release();
            }
            if (extractor != null) {
                extractor.release();
            }
        }
    }

    private List<Integer> decodeSamples(MediaExtractor extractor, MediaCodec codec) throws UnsupportedAudioFileFormatException {
        final long kTimeOutUs = 10000;

        long chunkProcessingttime = 0;

        // Time between seeks in microseconds: duration over point count, e.g. 60000 ms over 600
        // points gives 100 ms, or 100000 µs. If the integer division gives 0 (the duration in ms
        // is shorter than the point count), it falls back to 1000 µs.
        long timeStep = (durationMs / samplesPerStep) > 0 ? (durationMs / samplesPerStep) * 1000 : 1000;
        Logger.debug("timeStep = %d", timeStep);

        // Byte stride between read points in sequential mode, taking 2 bytes per sample: total
        // bytes over the duration divided by the point count, and never less than one frame. E.g.
        // 2 channels at 44100 Hz for 60000 ms with 600 points gives 10584000 / 600 = 17640 bytes.
        int totalChunkStorageSize = Math.max(2 * channelCount,
                (int) (2.0 * channelCount * sampleRate * durationMs / 1000.0) / samplesPerStep);
        Logger.debug("readStep = %d", totalChunkStorageSize);

        // Byte offset of the next read point inside the next output buffer. It carries over
        // between buffers so the stride runs across buffer edges.
        int nextBoundary = 0;

        List<Integer> rawSamples = new ArrayList<>();

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
        ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();

        boolean allInputExtracted = false;
        boolean allInputDecoded = false;

        // Decoding starts by seeking ahead one timeStep per input packet to sample the file
        // sparsely. It switches to reading packets in order once a packet's time repeats the
        // previous non-zero time, meaning the seeks have stopped moving forward.
        boolean seekMode = true;
        long detectedTime = 0;
        long deltaTime = 0;

        int inputBufferCount = 0;
        int outputBufferCount = 0;

        while (!allInputDecoded) {
            if (!allInputExtracted) {
                int inputBufIndex = codec.dequeueInputBuffer(kTimeOutUs);
                if (inputBufIndex >= 0) {
                    final ByteBuffer buffer = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH ?
                            codecInputBuffers[inputBufIndex] : codec.getInputBuffer(inputBufIndex);

                    inputBufferCount = inputBufferCount > 0 ? 0 : inputBufferCount;

                    int sampleSize = extractor.readSampleData(buffer, 0);
                    long presentationTimeUs = 0;
                    // A negative size marks the end of the data: an empty buffer is queued with
                    // the end-of-stream flag, and no further input is read.
                    if (sampleSize < 0) {
                        allInputExtracted = true;
                        sampleSize = 0;
                    } else {
                        presentationTimeUs = extractor.getSampleTime();
                        if (seekMode) {
                            if (presentationTimeUs != detectedTime || (presentationTimeUs == 0)) {
                                detectedTime = presentationTimeUs;
                            } else {
                                seekMode = false;
                                Logger.debug("Turned seekMode OFF " + presentationTimeUs);
                            }
                        }
                    }
                    codec.queueInputBuffer(
                            inputBufIndex,
                            0,
                            sampleSize,
                            presentationTimeUs,
                            allInputExtracted ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);

                    if (!allInputExtracted) {
                        if (seekMode) {
                            // Each seek lands on the sync sample closest to deltaTime, so only one
                            // packet per step is decoded while seekMode lasts.
                            extractor.seekTo(deltaTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                            deltaTime += timeStep;
                        } else {
                            extractor.advance();
                        }
                    }
                } else {
                    // More than 100 counted misses, input or output, since the last successful
                    // input dequeue abort decoding with an exception.
                    inputBufferCount++;
                    if (inputBufferCount > 100)
                        throw new UnsupportedAudioFileFormatException("Can't read file");
                }
            }

            int res = codec.dequeueOutputBuffer(info, 10000);
            if (res >= 0) {
                final ByteBuffer outputBuffer =
                        Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH ?
                                codecOutputBuffers[res] : codec.getOutputBuffer(res);

                if (outputBufferCount != info.size) {
                    outputBufferCount = info.size;
                }

                if (info.size > 0) {
                    long startChunkTime = System.currentTimeMillis();
                    if (!seekMode) {
                        // Reads one point every stride bytes, then subtracts this buffer's size so
                        // the offset carries over. E.g. with stride 17640 and 4096-byte buffers,
                        // the first buffer reads at 0. nextBoundary then drops to 13544, 9448 and
                        // 5352 on the next buffers, and the fifth buffer reads at 1256.
                        while (info.size > nextBoundary) {
                            addSampleAt(outputBuffer, rawSamples, nextBoundary);
                            nextBoundary += totalChunkStorageSize;
                        }
                        nextBoundary -= info.size;
                    } else {
                        addSample(outputBuffer, rawSamples);
                    }
                    chunkProcessingttime += System.currentTimeMillis() - startChunkTime;
                }
                codec.releaseOutputBuffer(res, false);
                // Decoding ends when the codec passes the end-of-stream flag back out, or after
                // too many empty dequeues below.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    allInputDecoded = true;
                }
            } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Logger.debug("INFO_OUTPUT_BUFFERS_CHANGED");
                codecOutputBuffers = codec.getOutputBuffers();
            } else {
                // input and output retries share one counter
                inputBufferCount++;
                // Unlike the input side, this ends decoding quietly and keeps what was collected.
                // Once input is exhausted, nothing resets the counter.
                if (inputBufferCount > 100) {
                    Logger.warning("no codec's output buffers available");
                    allInputDecoded = true;
                }
            }
        }

        Logger.debug("decode: ( chunk processing: " + chunkProcessingttime + " ) ");
        return rawSamples;
    }

    private static void setSourceAsset(MediaExtractor extractor, AssetFileDescriptor afd) throws IOException {
        extractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
    }

    private static void setSourceFd(MediaExtractor extractor, FileDescriptor fd) throws IOException {
        extractor.setDataSource(fd);
    }

    private void normalize(List<Integer> rawSamples) {
        int[] downsampledRawSamples = downsample(rawSamples, samplesPerStep);
        float[] normalizers = new float[downsampledRawSamples.length];

        for (int i = 0; i < downsampledRawSamples.length; i++) {
            float value = 0;
            if (i == 0) {
                // Smooths with a three-point average, or two points at the ends. It needs at least
                // two points, since the first entry also reads index 1.
                value = (downsampledRawSamples[0] + downsampledRawSamples[1]) / 2.0f;
            } else if (i == (downsampledRawSamples.length - 1)) {
                value = (downsampledRawSamples[i] + downsampledRawSamples[i - 1]) / 2.0f;
            } else {
                value = (downsampledRawSamples[i - 1]
                        + downsampledRawSamples[i]
                        + downsampledRawSamples[i + 1]) / 3.0f;
            }
            normalizers[i] = value;
            updateRange(value);
        }

        waveform = new float[downsampledRawSamples.length];
        // Divides by the span plus one, then maps v to (v + 0.01) / 1.01, so zero becomes about
        // 0.0099 while 1 stays 1. E.g. min 100 and max 5000 give 4901, so 2450.5 becomes 0.5 and
        // then about 0.505.
        float diff = (maxValue - minValue + 1);
        for (int i = 0; i < normalizers.length; i++) {
            waveform[i] = ((normalizers[i]) / (diff));
            waveform[i] = ((waveform[i] + 0.01f) / 1.01f);
        }
        Logger.debug("results array size: " + waveform.length);
    }

    private int[] downsample(List<Integer> samples, int newSampleCount) {
        int steps = samples.size();
        int[] downsampled = new int[newSampleCount];
        float stepSize = (float) steps / newSampleCount;

        float I = 0f;
        for (int i = 0; I < steps; i++) {
            if (i >= downsampled.length) {
                break;
            }
            int j = (int) I;
            downsampled[i] = samples.get(j);
            I += stepSize;
        }

        return downsampled;
    }

    public void addSample(ByteBuffer buf, List<Integer> res) {
        // Reads from the buffer's current position and averages the absolute 16-bit values of one
        // frame's channels. With fewer bytes than a frame but more than 2 it reads one value, and
        // with 2 or fewer it adds nothing.
        int max = buf.capacity() < buf.limit() ? buf.capacity() : buf.limit();
        int value = 0;
        if (max >= (2 * channelCount)) {
            for (int i = 0; i < channelCount; i++) {
                value += Math.abs(buf.getShort());
            }
            value = value / channelCount;
        } else if (max > 2) {
            value = Math.abs(buf.getShort());
        } else {
            return;
        }
        res.add(value);
    }

    public void addSampleAt(ByteBuffer buf, List<Integer> res, int position) {
        if (position <= 0)
            position = 0;

        int max = buf.capacity() < buf.limit() ? buf.capacity() : buf.limit();
        if (max >= 2 * channelCount) {
            // A frame that would reach the end of the readable bytes is replaced by the last full
            // frame, e.g. position 4094 in a 4096-byte stereo buffer reads at 4092. Below a full
            // frame, one value is read from offset 0.
            if (position + 2 * channelCount < max)
                addAveragedSamples(buf, res, position, channelCount);
            else
                addAveragedSamples(buf, res, max - (2 * channelCount), channelCount);
        } else if (max >= 2) {
            addAveragedSamples(buf, res, 0, 1);
        }
    }

    /**
     * Sets an absolute position, then averages the absolute values of samplesCount shorts with
     * integer division, so 3 and 4 give 3.
     */
    private void addAveragedSamples(ByteBuffer input, List<Integer> output, int position, int samplesCount) {
        input.position(position);
        int sum = 0;
        for (int channel = 0; channel < samplesCount; channel++) {
            sum += Math.abs(input.getShort());
        }

        output.add(sum / samplesCount);
    }

    private void updateRange(float val) {
        if (val > maxValue) {
            maxValue = val;
        }
        if (val < minValue) {
            minValue = val;
        }
    }
}
