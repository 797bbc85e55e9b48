/*
 * Coordinates up to one video encoder and one audio encoder writing into a single MPEG-4 file
 * through MediaMuxer. addEncoder registers the encoders and sets how many must start, and
 * startEncoders starts them in parallel and waits. Each onEncoderStarted call raises a count, and
 * when the count reaches the expected number the muxer starts and threads waiting on this object
 * are notified. Tracks must be added before that start, and samples are written only while
 * encoders are active. Once the count falls back to zero, the muxer is stopped and released, and
 * notifyFinished can report to the listener passed to release.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import unnamed.Logger;

public class Mp4Muxer {
    private final MediaMuxer muxer;
    private FinishListener listener;

    private int activeEncoders;
    private int expectedEncoders;
    private boolean started;
    private String outputPath;
    Encoder videoEncoder;
    Encoder audioEncoder;

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public Mp4Muxer(String path) throws IOException {

        this.outputPath = path;
        this.muxer = new MediaMuxer(outputPath, android.media.MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        activeEncoders = 0;
        expectedEncoders = 0;
        started = false;
    }

    synchronized boolean onEncoderStarted() {
        ++activeEncoders;

        // With two encoders, the first call gives a count of 1 and returns false; the second
        // reaches 2, starts the muxer and returns true. With no encoders registered, the muxer
        // never starts.
        if (expectedEncoders > 0 && activeEncoders == expectedEncoders) {
            muxer.start();
            started = true;
            notifyAll();
        }

        return started;
    }

    public void drainEncoders() {
        if (videoEncoder != null) {
            videoEncoder.startRecording();
        }

        if (audioEncoder != null) {
            audioEncoder.startRecording();
        }
    }

    synchronized void onEncoderStopped() {
        --activeEncoders;
        // When the last active encoder stops, the muxer is stopped and released; a released
        // MediaMuxer cannot be started again.
        if (expectedEncoders > 0 && activeEncoders <= 0) {
            muxer.stop();
            muxer.release();
            started = false;
        }
    }

    public void setOrientation(int orientation) {
        // MediaMuxer accepts the orientation hint only before start.
        muxer.setOrientationHint(orientation);
    }

    public void startEncoders() throws IOException {
        Future<Boolean> audioFuture = executor.submit(new AudioEncodeTask(this));
        Future<Boolean> videoFuture = executor.submit(new VideoEncodeTask(this));

        try {
            // Both futures are awaited, so the method returns only after each encoder's start()
            // has finished or thrown.
            audioFuture.get();
            videoFuture.get();
        } catch (Exception e) {
            Logger.log(e);
            // The recorder reports a start error instead of a recording that never began.
            throw new IOException(e);
        }
    }

    public void release(FinishListener listener) {
        // The listener is stored before the encoders are released; notifyFinished reports nothing
        // while it is null.
        this.listener = listener;

        if (videoEncoder != null) {
            videoEncoder.release();
        }
        videoEncoder = null;

        if (audioEncoder != null) {
            audioEncoder.release();
        }
        audioEncoder = null;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    void addEncoder(Encoder encoder) {
        if (encoder instanceof VideoEncoder) {
            if (videoEncoder != null) {
                throw new IllegalArgumentException("Video encoder already added.");
            }
            videoEncoder = encoder;
        } else if (encoder instanceof AudioEncoder) {
            if (audioEncoder != null) {
                throw new IllegalArgumentException("Video encoder already added.");
            }
            audioEncoder = encoder;
        } else {
            throw new IllegalArgumentException("unsupported encoder");
        }

        // Recomputed from the fields rather than incremented, so the result is 1 or 2 regardless
        // of call order.
        expectedEncoders = (videoEncoder != null ? 1 : 0) + (audioEncoder == null ? 0 : 1);
    }

    synchronized void notifyFinished(boolean failed) {
        if (expectedEncoders > 0 && activeEncoders <= 0 && listener != null) {
            if (failed) {
                listener.onFailed();
            } else {
                listener.onSaved(outputPath);
            }
        }
    }

    synchronized int addTrack(MediaFormat trackFormat) {
        // MediaMuxer rejects new tracks after start, so this fails early with a state error.
        if (started) throw new IllegalStateException("muxer already started");

        return muxer.addTrack(trackFormat);
    }

    synchronized void writeSample(int muxerTrackIndex, ByteBuffer outputBuffer, MediaCodec.BufferInfo currentBufferInfo) {
        if (activeEncoders > 0) {
            muxer.writeSampleData(muxerTrackIndex, outputBuffer, currentBufferInfo);
        }
    }

    public interface FinishListener {
        void onSaved(String path);
        void onFailed();
    }
}
