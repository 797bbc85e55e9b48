package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

import unnamed.Logger;

/**
 * One MediaCodec encoder whose output Mp4Muxer writes to its file. The muxer drives it: start()
 * configures the codec, startRecording() begins taking input and writing output on a thread of its
 * own, release() ends the input; the thread then drains the codec to its end, stops it and tells
 * the muxer.
 */
public abstract class Encoder implements Runnable {

    /**
     * onPrepared once the codec is configured; onStopped once its last sample is written.
     */
    public interface EncoderListener {
        void onPrepared(Encoder encoder);

        void onStopped(Encoder encoder);
    }

    private static final long TIMEOUT_US = 10000;

    protected final Mp4Muxer muxer;
    private final EncoderListener listener;
    protected MediaCodec codec;
    protected volatile boolean capturing;
    protected volatile boolean endOfStreamRequested;
    private int trackIndex = -1;
    private long lastPresentationTimeUs;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    protected Encoder(Mp4Muxer muxer, EncoderListener listener) {
        this.muxer = muxer;
        this.listener = listener;
        muxer.addEncoder(this);
    }

    /**
     * Creates, configures and starts the codec.
     */
    protected abstract void prepare() throws IOException;

    /**
     * Ends the input: the codec then gives out its last samples and the end of the stream.
     */
    protected abstract void signalEndOfInput();

    public void start() throws IOException {
        prepare();
        if (listener != null) {
            listener.onPrepared(this);
        }
    }

    /**
     * Does nothing when start() failed and left no codec.
     */
    public void startRecording() {
        if (codec == null) {
            return;
        }
        capturing = true;
        new Thread(this, getClass().getSimpleName()).start();
    }

    public void release() {
        if (endOfStreamRequested) {
            return;
        }
        endOfStreamRequested = true;
        if (capturing) {
            signalEndOfInput();
        } else if (codec != null) {
            // Never recorded: nothing to drain.
            codec.release();
        }
    }

    /**
     * The drain loop: writes what the codec gives out until the end of the stream.
     */
    @Override
    public void run() {
        boolean failed = false;
        boolean muxerJoined = false;
        try {
            while (true) {
                int index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    continue;
                }
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat format = codec.getOutputFormat();
                    trackIndex = muxer.addTrack(format);
                    muxerJoined = true;
                    muxer.onEncoderStarted();
                    // The muxer starts once every encoder has its track; samples wait for that.
                    synchronized (muxer) {
                        while (!muxer.isStarted() && !endOfStreamRequested) {
                            muxer.wait(100);
                        }
                    }
                    continue;
                }
                if (index < 0) {
                    continue;
                }
                ByteBuffer buffer = codec.getOutputBuffers()[index];
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size > 0 && buffer != null && muxer.isStarted()) {
                    // Samples must not go back in time.
                    if (bufferInfo.presentationTimeUs < lastPresentationTimeUs) {
                        bufferInfo.presentationTimeUs = lastPresentationTimeUs;
                    }
                    lastPresentationTimeUs = bufferInfo.presentationTimeUs;
                    buffer.position(bufferInfo.offset);
                    buffer.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSample(trackIndex, buffer, bufferInfo);
                }
                codec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
            failed = true;
        }
        capturing = false;
        try {
            codec.stop();
            codec.release();
        } catch (RuntimeException e) {
            Logger.error(e);
        }
        if (listener != null) {
            listener.onStopped(this);
        }
        if (muxerJoined) {
            try {
                muxer.onEncoderStopped();
            } catch (RuntimeException e) {
                Logger.error(e);
                failed = true;
            }
        } else {
            failed = true;
        }
        muxer.notifyFinished(failed);
    }

    /**
     * Microseconds on the clock both encoders share, so their samples line up.
     */
    protected long getPresentationTimeUs() {
        return System.nanoTime() / 1000L;
    }
}
