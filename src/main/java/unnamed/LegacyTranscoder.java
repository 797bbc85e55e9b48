/*
 * Decodes each clip and re-encodes its frames into one H.264 track in the shared muxer.
 * prepareEncoder builds the encoder and makes its input surface current, and configureDecoder
 * gives each clip a decoder that draws into the given surface. transcodeFrames feeds that decoder
 * from the extractor, draws each kept frame onto the encoder's surface and moves encoded output to
 * the muxer through drainEncoder. muxerStarted, videoTrackIndex and lastVideoTimeUs outlive each
 * clip, so clips join into one track, until releaseEncoderResources resets them.
 */
package unnamed;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.nio.ByteBuffer;

/**
 * The transcoder below API 21, where MediaCodec has no callbacks: each clip is decoded, drawn and
 * encoded in one polling loop on the calling thread, which keeps the encoder's GL context current
 * throughout. Frames follow the same rules as VideoTranscoder's: none before the start time, none
 * past the end time, the speed filter's skips and times.
 */
class LegacyTranscoder extends BaseVideoTranscoder {

    /**
     * Each dequeue waits at most this many microseconds (10 ms); the poll limits below are counts
     * of these waits.
     */
    private static final int TIMEOUT_USEC = 10000;

    private MediaCodec decoder;
    private int videoTrackIndex = -1;
    private boolean muxerStarted;
    /**
     * Starts at -1 so a first sample stamped 0 passes the strictly-rising check in drainEncoder.
     */
    private long lastVideoTimeUs = -1;
    private final MediaCodec.BufferInfo encoderInfo = new MediaCodec.BufferInfo();

    LegacyTranscoder(Context context, VideoProject project) {
        super(context, project);
    }

    @Override
    protected void prepareEncoder() throws Exception {
        videoEncoder = MediaCodec.createEncoderByType("video/avc");
        videoEncoder.configure(encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface must be created after configure and before start, so start comes last;
        // making its context current on this thread lets transcodeFrames draw and swap here.
        frameWriter = new FrameWriter(videoEncoder.createInputSurface());
        frameWriter.makeCurrent();
        videoEncoder.start();
    }

    @Override
    protected void configureDecoder(String mime, MediaFormat format, Surface surface) throws Exception {
        decoder = MediaCodec.createDecoderByType(mime);
        // Decoded frames go straight to the surface, so transcodeFrames never reads decoder output
        // data.
        decoder.configure(format, surface, null, 0);
        decoder.start();
    }

    @Override
    protected void transcodeFrames(String mime, MediaFormat format, RenderPipeline render, MediaExtractor extractor,
                                   VideoClip clip, FrameWriter encoder, long mediaTimeOffset, boolean lastClip) throws Exception {
        ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        int emptyPolls = 0;
        while (!outputDone && !cancelled) {
            if (!inputDone) {
                int inputIndex = decoder.dequeueInputBuffer(TIMEOUT_USEC);
                if (inputIndex >= 0) {
                    int size = extractor.readSampleData(decoderInputBuffers[inputIndex], 0);
                    // A negative size means no samples are left: an empty buffer with the
                    // end-of-stream flag makes the decoder flush, and its last output carries that
                    // flag, which ends the loop.
                    if (size < 0) {
                        decoder.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(inputIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }

            drainEncoder(false);

            int status = decoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
            if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // About 10 s without a decoded frame ends the clip as failed.
                if (++emptyPolls > 1000) {
                    throw new RuntimeException("decoder gives no output for " + clip.getFile());
                }
                continue;
            }
            if (status < 0) {
                // Buffers or format changed: the surface takes the output, nothing to do.
                continue;
            }
            emptyPolls = 0;
            // Project time of the frame: a clip placed 5,000,000 µs in, with a frame at 1,200,000
            // µs, gives 6,200,000 µs.
            long timestampUs = info.presentationTimeUs + mediaTimeOffset;
            boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            boolean doRender = info.size != 0;
            // startTime and endTime are milliseconds and endTime 0 means no limit; with endTime
            // 8000, a frame at 8,000,033 µs is dropped, ends the clip and, through
            // durationReached, closes the stream below.
            if (endTime != 0 && timestampUs > endTime * 1000L) {
                Logger.debug("reach to video duration limit");
                doRender = false;
                end = true;
                durationReached = true;
            }
            if (doRender && speedSetting != null) {
                doRender = !speedSetting.shouldSkip(info);
            }
            reportVideoProgress(timestampUs / 1000);

            // Frames up to the start time are decoded but not encoded; the latest of them moves
            // the output's zero.
            if (timestampUs <= startTime * 1000L) {
                doRender = false;
                // audioTimeOffset keeps the latest skipped time in ms and becomes the output's
                // zero: with startTime 2000 and frames at 1967 and 2000 ms skipped, a frame at
                // 2033 ms is stamped (2033 - 2000) * 1,000,000 ns.
                if (timestampUs / 1000 > audioTimeOffset) {
                    audioTimeOffset = timestampUs / 1000;
                }
            }
            // Only a frame that is drawn goes to the surface, so each one sent is awaited below.
            decoder.releaseOutputBuffer(status, doRender);

            if (doRender) {
                render.awaitFrame();
                long sampleTimeMs = timestampUs / 1000;
                // The drawn and stamped time comes from the rewritten presentationTimeUs, while
                // timestampUs kept the source time for trimming and progress.
                if (speedSetting != null) {
                    speedSetting.adjustTimestamp(info);
                    sampleTimeMs = (mediaTimeOffset + info.presentationTimeUs) / 1000;
                }
                render.drawFrame(clip, sampleTimeMs);
                if (progressTracker.getFrameCallback() != null) {
                    progressTracker.getFrameCallback().onFrame(render.getSurfaceTexture());
                }
                encoder.setPresentationTime((sampleTimeMs - audioTimeOffset) * 1000000L);
                encoder.swapBuffers();
            }
            if (end) {
                outputDone = true;
            }
        }

        // Only the last clip, or one cut at the end time, closes the encoder's input and waits for
        // its end; other clips leave it open so the next clip continues the track.
        if (lastClip || durationReached) {
            videoEncoder.signalEndOfInputStream();
            drainEncoder(true);
        } else {
            drainEncoder(false);
        }
    }

    /**
     * Writes what the encoder has ready; with endOfStream, waits for its end of stream.
     */
    private void drainEncoder(boolean endOfStream) {
        ByteBuffer[] outputBuffers = videoEncoder.getOutputBuffers();
        int emptyPolls = 0;
        while (true) {
            int status = videoEncoder.dequeueOutputBuffer(encoderInfo, TIMEOUT_USEC);
            // Without endOfStream the first empty poll returns, so a plain drain waits at most one
            // timeout.
            if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // About 2 s of waiting for the end of stream before giving up on it.
                if (!endOfStream || ++emptyPolls > 200) {
                    break;
                }
            } else if (status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = videoEncoder.getOutputBuffers();
            } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // MediaMuxer takes tracks only before start, so the audio track is added in this
                // same step and a second format cannot get a track.
                if (muxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                videoTrackIndex = muxer.addTrack(videoEncoder.getOutputFormat());
                if (hasAudioTrack && audioFormat != null) {
                    audioTrackIndex = muxer.addTrack(audioFormat);
                }
                muxer.start();
                muxerStarted = true;
            } else if (status >= 0) {
                ByteBuffer encoded = outputBuffers[status];
                // Codec-config data already travels in the format given to addTrack, so it is not
                // written as a sample.
                if ((encoderInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    encoderInfo.size = 0;
                }
                // With lastVideoTimeUs 33,333, another buffer at 33,333 is not written but is
                // still released.
                if (encoderInfo.size != 0 && muxerStarted && encoderInfo.presentationTimeUs > lastVideoTimeUs) {
                    encoded.position(encoderInfo.offset);
                    encoded.limit(encoderInfo.offset + encoderInfo.size);
                    muxer.writeSampleData(videoTrackIndex, encoded, encoderInfo);
                    lastVideoTimeUs = encoderInfo.presentationTimeUs;
                    bufferCount++;
                    if (audioOffset < lastVideoTimeUs) {
                        audioOffset = lastVideoTimeUs;
                    }
                }
                videoEncoder.releaseOutputBuffer(status, false);
                if ((encoderInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    @Override
    protected void releaseResources() {
        if (decoder != null) {
            try {
                // A stop that throws IllegalStateException is logged and release still runs; null
                // lets the next configureDecoder create a new decoder.
                decoder.stop();
            } catch (IllegalStateException e) {
                Logger.error(e);
            }
            decoder.release();
            decoder = null;
        }
    }

    @Override
    protected void releaseEncoderResources() {
        // A later run then adds a new track and accepts samples from time 0 again.
        muxerStarted = false;
        videoTrackIndex = -1;
        lastVideoTimeUs = -1;
    }
}
