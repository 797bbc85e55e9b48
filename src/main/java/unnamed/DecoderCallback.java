/*
 * Runs one video decoder in asynchronous mode and turns its frames into encoder input. Input
 * callbacks copy samples from the MediaExtractor into decoder buffers and queue end of stream once
 * the extractor has no more data. Output callbacks decide frame by frame whether to render: they
 * drop config buffers, empty buffers, frames outside the start and end window, frames the speed
 * filter rejects and frames over the rate cap. A rendered frame is drawn for the clip, timestamped
 * and swapped into the encoder. Progress and end-of-stream state live in mutable VideoTranscoder
 * fields that both callbacks read and write.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;

import java.nio.ByteBuffer;

class DecoderCallback extends MediaCodec.Callback {

    private static final String TAG = "VideoTranscoder";

    final VideoTranscoder transcoder;

    final MediaExtractor extractor;

    /**
     * Added to every decoded presentation time to place this clip on the output timeline.
     */
    final long timeOffsetUs;

    final FrameWriter encoder;

    final RenderPipeline outputSurface;

    final VideoClip clip;

    /**
     * Selects how the final frame ends encoding: an input-surface encoder is always sent end of
     * input, otherwise the end limit decides.
     */
    final boolean usesInputSurface;

    DecoderCallback(VideoTranscoder transcoder, MediaExtractor extractor, long timeOffsetUs,
                    FrameWriter encoder, RenderPipeline outputSurface, VideoClip clip, boolean usesInputSurface) {
        super();
        this.transcoder = transcoder;
        this.extractor = extractor;
        this.timeOffsetUs = timeOffsetUs;
        this.encoder = encoder;
        this.outputSurface = outputSurface;
        this.clip = clip;
        this.usesInputSurface = usesInputSurface;
    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
        // Codec errors are only logged; decoding is neither stopped nor retried here.
        Logger.logError(e);
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
        ByteBuffer inputBuffer = codec.getInputBuffer(index);

        // Each pass reads one sample. A queued sample ends the loop. A failed read with more
        // samples pending reads again into the same buffer.
        while (!transcoder.decoding){
            // A negative size means no sample could be read, and nothing is queued for it.
            int bufferSize = extractor.readSampleData(inputBuffer, 0);
            long presentationTimeUs = extractor.getSampleTime();

            if (transcoder.debugEnabled) {
                Log.d(TAG, "video extractor: returned buffer of size " + bufferSize);
                Log.d(TAG, "video extractor: returned buffer for time " + presentationTimeUs);
            }

            if (bufferSize >= 0) {
                codec.queueInputBuffer(
                        index,
                        0,
                        bufferSize,
                        presentationTimeUs,
                        extractor.getSampleFlags());
            }

            // When no sample was read and advance() reports no further sample, the decoding flag is
            // set and end of stream is queued on the unused buffer index.
            transcoder.decoding = !extractor.advance() && bufferSize < 0;
            if (transcoder.decoding) {
                if (transcoder.debugEnabled)
                    Log.d(TAG, "video extractor: EOS");

                codec.queueInputBuffer(
                        index,
                        0,
                        0,
                        0,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }

            if (bufferSize >= 0) {
                break;
            }
        }
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        if (transcoder.debugEnabled) {
            Log.d(TAG, "video decoder: returned output buffer: " + index);
            Log.d(TAG, "video decoder: returned buffer of size " + info.size);
        }

        // Config buffers hold codec setup data, not a picture, so they go back to the codec
        // without rendering.
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            if (transcoder.debugEnabled)
                Log.d(TAG, "video decoder: codec config buffer");

            codec.releaseOutputBuffer(index, false);
        } else {

            if (transcoder.debugEnabled)
                Log.d(TAG, "video decoder: returned buffer for time " + info.presentationTimeUs);

            if (!transcoder.inputEnded) {
                // Example: a sample at 500,000 µs with a 2,000,000 µs offset gives 2,500,000 µs,
                // or 2500 ms.
                long timestampUs = info.presentationTimeUs + timeOffsetUs;
                long inpTimestampMs = timestampUs / 1000;

                boolean doRender;
                if (index >= 0) {

                    if (transcoder.debugEnabled)
                        Log.d(TAG, "surface decoder given buffer " + index +
                                " (size=" + info.size + ")");

                    if ((info.flags
                            & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.d(TAG, "decoders output EOS");
                        transcoder.inputEnded = true;
                    }

                    // A zero-size buffer, such as a bare end-of-stream buffer, has nothing to
                    // draw.
                    doRender = (info.size != 0);
                    // An endTime of 0 means no limit. Otherwise it is compared in µs, so 10000 ms
                    // becomes 10,000,000 µs.
                    if (transcoder.endTime != 0 && timestampUs > transcoder.endTime * 1000L) {
                        Log.d(TAG, "decoders output EOS caused by video limit");
                        transcoder.inputEnded = true;
                        doRender = false;
                    }

                    // As soon as we call releaseOutputBuffer, the buffer will be forwarded
                    // to SurfaceTexture to convert to a texture.  The API doesn't guarantee
                    // that the texture will be available before the call returns, so we
                    // need to wait for the onFrameAvailable callback to fire.
                    FrameFilter ff = transcoder.speedSetting;

                    if (doRender && ff != null) {
                        doRender = !ff.shouldSkip(info);
                    }

                    // Progress is reported for every frame, including frames that are then
                    // dropped.
                    transcoder.reportVideoProgress(inpTimestampMs);

                    // Frames at or before startTime (ms) are dropped. audioTimeOffset rises to the
                    // latest dropped time so later encoder timestamps start near zero. Example:
                    // with startTime 1000, a frame at 999 ms is dropped and audioTimeOffset
                    // becomes 999.
                    if (timestampUs <= transcoder.startTime * 1000L) {
                        doRender = false;
                        if (inpTimestampMs > transcoder.audioTimeOffset) {
                            transcoder.audioTimeOffset = inpTimestampMs;
                        }
                    }

                    // Caps the ratio of counted frames to elapsed microseconds. Example: with
                    // frameInterval 0.00003, a frameOffset of 31 at 1,000,000 µs gives 0.000031,
                    // so the frame is dropped. The decrement and the increment below then cancel
                    // out, leaving the count unchanged.
                    if (info.presentationTimeUs > 0 && transcoder.frameOffset / (double) info.presentationTimeUs > transcoder.frameInterval) {
                        transcoder.frameOffset--;
                        doRender = false;
                    }

                    transcoder.frameOffset++;

                    // The buffer is released exactly once here, after every check that can drop
                    // the frame: a frame sent to the surface is awaited below.
                    codec.releaseOutputBuffer(index, doRender);

                    if (doRender) {
                        // Drawing and swapping target the encoder's context, so it is made current
                        // on this callback thread first and released after the swap.
                        encoder.makeCurrent();

                        if (transcoder.debugEnabled) Log.d(TAG, "awaiting frame");
                        outputSurface.awaitFrame();

                        transcoder.lastSampleTime = inpTimestampMs;
                        if (ff != null) {
                            // The filter may rewrite info.presentationTimeUs, so lastSampleTime is
                            // recomputed from the adjusted value.
                            ff.adjustTimestamp(info);

                            transcoder.lastSampleTime = (timeOffsetUs + info.presentationTimeUs) / 1000;
                        }

                        if (transcoder.debugEnabled) Log.d(TAG, "output surface: draw image");
                        outputSurface.drawFrame(clip, transcoder.lastSampleTime);

                        if (transcoder.progressTracker.getFrameCallback() != null) {
                            transcoder.progressTracker.getFrameCallback().onFrame(outputSurface.getSurfaceTexture());
                        }

                        // Converts milliseconds to nanoseconds relative to the dropped lead-in.
                        // Example: 2500 ms minus an offset of 999 gives 1,501,000,000 ns.
                        encoder.setPresentationTime((transcoder.lastSampleTime - transcoder.audioTimeOffset) * 1000000);

                        if (transcoder.debugEnabled)
                            Log.d(TAG, "swapBuffers: " + timestampUs);

                        encoder.swapBuffers();

                        encoder.releaseCurrent();
                    }

                    // Record whether this is the final frame.  If so, stop decoding.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 ||
                            (transcoder.endTime != 0 && timestampUs > transcoder.endTime * 1000L)) {

                        if (transcoder.debugEnabled && (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            Log.d(TAG, "signaling input EOS; last global timestamp= " + timestampUs);
                        }

                        if (usesInputSurface) {
                            transcoder.videoEncoder.signalEndOfInputStream();
                        } else {
                            if (transcoder.endTime != 0 && timestampUs > transcoder.endTime * 1000L) {
                                Log.d(TAG, "reach to video duration limit");
                                transcoder.durationReached = true;
                                transcoder.videoEncoder.signalEndOfInputStream();
                            } else {
                                // Without an input surface, a natural end records limitTime in µs
                                // from the last drawn time. Example: (2500 − 999) × 1000 =
                                // 1,501,000 µs.
                                transcoder.limitTime = (transcoder.lastSampleTime - transcoder.audioTimeOffset) * 1000;

                                // A lastSampleTime of zero or less means no frame time was ever
                                // recorded, so the transcoder is told to finish at once.
                                if(transcoder.lastSampleTime <= 0) transcoder.signalFinish();
                            }
                        }
                    }
                } else {
                    BaseVideoTranscoder.fail("unexpected result from decoder.dequeueOutputBuffer: " +
                            index);
                    throw null;
                }
            }
        }
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
        // Logged only; the new format does not change how later buffers are handled.
        Log.d(TAG, "decoder output format changed: " +
                codec.getOutputFormat());
    }

}
