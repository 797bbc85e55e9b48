/*
 * Decodes single video frames into bitmaps with MediaExtractor and MediaCodec, rendering decoder
 * output onto a FrameRenderer surface and reading it back. extractFrame first calls prepare, which
 * keeps the decoder of the last clip and rebuilds extractor, codec and renderer only when a
 * different clip instance arrives. configureDecoder sets rotation, flip and a center-crop scale on
 * the renderer. extractFrame and reset are synchronized, so a reset from another thread waits for
 * a running extraction.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

import unnamed.MediaFileUtils;
import unnamed.Logger;

public class FrameExtractor {

    private MediaExtractor extractor;
    private MediaCodec codec;
    private int trackIndex;
    private VideoClip clip;
    private FrameRenderer renderer;
    private boolean prepared;

    /**
     * Releases the renderer, then the codec, then the extractor; an exception stops the remaining
     * releases and is only logged, which leaves prepared unchanged.
     */
    private void releaseResources() {
        try {
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
            if (codec != null) {
                codec.stop();
                codec.release();
                codec = null;
            }
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
            prepared = false;
        } catch (Exception e) {
            Logger.logException(e);

        }

    }

    /**
     * @return a bitmap, possibly null
     */
    public synchronized Bitmap extractFrame(VideoFrame frame, int reqWidth, int reqHeight) throws IOException {
        // The requested size takes effect only when this call switches to a new clip, because
        // prepare keeps the existing renderer for the same clip.
        prepare(frame.getVideoClip(), reqWidth, reqHeight);

        if (extractor == null || !prepared) {
            Logger.warn("no prepared clip for the frame");
            return null;
        }
        // Milliseconds become microseconds, e.g. 1500 ms becomes 1500000 us; because the seek goes
        // to the closest sync sample, the returned frame is the first one the decoder emits from
        // that key frame, not necessarily the exact timestamp.
        extractor.seekTo(frame.getPosMilliseconds() * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        ByteBuffer[] decoderInputBuffers = codec.getInputBuffers();

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean outputDone = false;
        boolean inputDone = false;

        int numRetries = 0;

        while (!outputDone) {
            if (!inputDone) {
                // Waits up to 10000 us (10 ms) for a free input buffer; if none is ready, this
                // pass skips feeding and goes on to poll output.
                int inputBufIndex = codec.dequeueInputBuffer(10000);
                if (inputBufIndex >= 0) {
                    ByteBuffer inputBuf = decoderInputBuffers[inputBufIndex];
                    int chunkSize = extractor.readSampleData(inputBuf, /*offset=*/0);
                    // A negative size means the extractor has no more samples, so an empty buffer
                    // with the end-of-stream flag tells the decoder to drain.
                    if (chunkSize < 0) {
                        //end-of-stream
                        codec.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        if (extractor.getSampleTrackIndex() != trackIndex) {
                            Logger.error("WEIRD: got sample from track " + extractor.getSampleTrackIndex() +
                                    ", expected " + trackIndex);
                        }
                        long presentationTimeUs = extractor.getSampleTime();

                        codec.queueInputBuffer(inputBufIndex, 0 /*offset*/,
                                chunkSize, presentationTimeUs, 0 /*flags*/);
                        extractor.advance();

                    }
                }
            }

            if (!outputDone) {
                int decoderStatus = codec.dequeueOutputBuffer(info, 10000);
                if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                    numRetries++;
                    // After the 51st empty 10 ms output poll the decode gives up; the flush leaves
                    // the codec ready for the next seek.
                    if (numRetries > 50) {
                        //failing
                        codec.flush();
                        return null;
                    }
                } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // nothing to do
                } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                    codec.getOutputFormat();
                } else if (decoderStatus < 0) {
                    Logger.error("fail result");
                    codec.flush();
                    return null;
                } else { // decoderStatus >= 0

                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {

                        outputDone = true;
                    }
                    boolean doRender = (info.size != 0);

                    // Releasing with render true pushes the frame to the renderer's surface, which
                    // captureBitmap then reads back.
                    codec.releaseOutputBuffer(decoderStatus, doRender);
                    if (doRender) {


                        renderer.clearFrame();
                        renderer.translate(0, 0);
                        try {
                            return renderer.captureBitmap();

                        } finally {
                            // Flushing in finally discards the queued input and output, so the
                            // next extractFrame starts cleanly after its own seek even if the
                            // capture throws.
                            codec.flush();// discard buffers
                        }
                    }
                }
            }
        }

        codec.flush();
        return null;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public synchronized void reset() {
        releaseResources();
        clip = null;
    }

    /**
     * Uses identity comparison: the same clip instance keeps its decoder and only picks up a
     * changed flip flag; if that clip's earlier configuration did not finish, prepared stays false
     * and extractFrame returns null.
     */
    private void prepare(VideoClip clip, int reqWidth, int reqHeight) throws IOException {
        if (this.clip == clip) {
            if (prepared) {
                renderer.getTransform().setFlipped(this.clip.isFlipped());
            }
            return;
        }
        releaseResources();
        this.clip = clip;
        configureDecoder(reqWidth, reqHeight);
    }

    private void configureDecoder(int reqWidth, int reqHeight) throws IOException {
        float calculatedRotation = 0;

        // Rotation comes from the file's metadata; invertRotation is 90 for 90 or 270 and 0
        // otherwise, and it is passed on to the scale computation.
        int r = MediaFileUtils.getRotation(clip.getFile());
        int invertRotation = (r == Math.abs(90) || r == Math.abs(270)) ? 90 : 0;
        int width = clip.getVideoWidth();
        int height = clip.getVideoHeight();
        // Traced through the branches: below Lollipop, r 90 gives 90 and r 180 gives 0, while r
        // 270, r 0 and any other value give -180; from Lollipop on, every case gives -180.
        if (r == 90 && invertRotation == 90) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                calculatedRotation = 90;
            } else {
                calculatedRotation = -180;
            }
        } else if (r == 90 && invertRotation == 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                calculatedRotation = 90;
            } else {
                calculatedRotation = -180;
            }
        } else if (r == 270 && invertRotation == 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                calculatedRotation = -90;
            } else {
                calculatedRotation = -180;
            }
        } else if (r == 270 && invertRotation == 90) {
            calculatedRotation = -180;
        } else if (r == 180 && invertRotation == 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                calculatedRotation = 0;
            } else {
                calculatedRotation = -180;
            }
        } else if (r == 180 && invertRotation == 90) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                calculatedRotation = 0;
            } else {
                calculatedRotation = -180;
            }
        } else {
            calculatedRotation = -180;
        }


        File videoFile = new File(clip.getFile());

        // Checked before MediaExtractor is used, so an unreadable path fails with a
        // FileNotFoundException that names the file.
        if (!videoFile.canRead()) {
            throw new FileNotFoundException("Unable to read " + videoFile);
        }


        extractor = new MediaExtractor();
        extractor.setDataSource(clip.getFile());
        trackIndex = MediaFileUtils.findVideoTrack(extractor);
        if (trackIndex < 0) {
            throw new RuntimeException("No video track found in " + videoFile);
        }
        extractor.selectTrack(trackIndex);
        MediaFormat format = extractor.getTrackFormat(trackIndex);

        renderer = new FrameRenderer(reqWidth, reqHeight);

        codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        // The decoder outputs into the renderer's surface instead of byte buffers, so frames can
        // only be reached through the renderer.
        codec.configure(format, renderer.getSurface(), null, 0);
        codec.start();

        renderer.getTransform().setRotation(calculatedRotation);


        float[] scale = MediaFileUtils.computeScaleMatrix(width, height, reqWidth, reqHeight, invertRotation, r);
        float scaleMax = 1;
        // If the x scale, or failing that the y scale, is below 1, both are multiplied by its
        // inverse so that axis fills the target; e.g. {0.5, 0.8} gives scaleMax 2 and a final
        // scale of -1 and 1.6, with x passed negated.
        if (scale[0] < 1) {
            scaleMax = 1 / scale[0];
        } else if (scale[1] < 1) {
            scaleMax = 1 / scale[1];
        }

        renderer.getTransform().setFlipped(clip.isFlipped());
        renderer.getTransform().setScale(-scale[0] * scaleMax, scale[1] * scaleMax);

        Logger.debug("scale " + scale[0] + " " + scale[1] + "; centerCropFactor " + scaleMax
                + "; calculated rotation " + calculatedRotation
                + "; orientation " + invertRotation
                + "; rotation " + r
                + "; flip " + clip.isFlipped());

        prepared = true;
    }
}
