/*
 * Renders a FrameSource's frames through OpenGL into the input surface of an H.264 encoder and
 * muxes the encoded stream into an MPEG-4 file. Callers configure it through the chained setters
 * (size, output path, orientation, bitrate, duration) and then call encode. encode runs
 * prepareEncoder, makes the surface's context current and fits the first frame with computeScale.
 * Then, for each frame, it drains pending output, draws, stamps the presentation time and swaps
 * buffers. drainEncoder starts the muxer when the encoder reports its output format, and encode's
 * finally block releases the codec, surface, muxer, source and texture.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.SurfaceIllegalStateException;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ImageVideoEncoder {
    /**
     * A negative value means unset, and prepareEncoder then takes the source's bitrate.
     */
    private int bitrate = -1;
    private MediaCodec encoder;
    private android.media.MediaCodec.BufferInfo bufferInfo;
    private FrameWriter surfaceWrapper;
    private MediaMuxer muxer;
    private int videoTrack;
    private FrameSource source;
    private int width = 0;
    private int height = 0;
    private boolean muxerStarted;
    private String outputPath;
    private LayoutHelper.AspectRatio orientation;
    private TextureRenderer transform = new TextureRenderer();
    /**
     * Passed as the i-frame-interval key, which MediaFormat reads in seconds, so the encoder is
     * asked for one key frame per second.
     */
    private int frameInterval =  1;

    public ImageVideoEncoder(FrameSource source) {
        this.source = source;
    }

    /**
     * Moves encoded output from the codec into the muxer. With endOfStream false it returns as
     * soon as no output is ready, so frame submission is not held up. With true it first signals
     * end of input and keeps polling until a buffer carries the end-of-stream flag.
     */
    private void drainEncoder(boolean endOfStream) {
        if (endOfStream) {
            encoder.signalEndOfInputStream();
        }
        ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
        while (true) {
            // Waits up to 10,000 microseconds (10 ms) for an output buffer.
            int encoderStatus = encoder.dequeueOutputBuffer(bufferInfo, 10000L);
            // In order: no output yet, output buffers changed, output format changed
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = encoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer can take its track and start only once, so a second format change is
                // treated as fatal.
                if (muxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = encoder.getOutputFormat();
                Log.d("ImageVideoCreator", "encoder output format changed: " + newFormat);
                videoTrack = muxer.addTrack(newFormat);
                muxer.start();
                muxerStarted = true;
            } else if (encoderStatus < 0) {
                Log.w("ImageVideoCreator", "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }
                // codec config data is not written as a sample
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Zeroing the size skips the write below, while the buffer is still released
                    // back to the codec.
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size != 0) {
                    // Sample data that arrives before the format change has no track to go to, so
                    // it is an error.
                    if (muxerStarted) {
                        encodedData.position(bufferInfo.offset);
                        encodedData.limit(bufferInfo.offset + bufferInfo.size);
                        muxer.writeSampleData(videoTrack, encodedData, bufferInfo);
                    } else {
                        throw new RuntimeException("muxer hasn't started");
                    }
                }
                encoder.releaseOutputBuffer(encoderStatus, false);
                // end of stream flag
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
        // Reached only when an end-of-stream flag shows up during a non-final drain.
        if (!endOfStream) {
            Log.w("ImageVideoCreator", "reached end of stream unexpectedly");
        }
    }

    /**
     * Builds the encoder, its input surface and the muxer. Width, height and output path must
     * already be set, since they become the video format's size and the file location.
     */
    private void prepareEncoder() throws IOException, SurfaceIllegalStateException {
        if (this.bitrate < 0) {
            bitrate = source.getBitrate();
        }
        bufferInfo = new MediaCodec.BufferInfo();
        // The surface color format means frames come from the input surface rather than from byte
        // buffers; the bitrate value goes into the bitrate key unchanged.
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger("bitrate", bitrate);
        format.setInteger("frame-rate", source.getFrameRate());
        format.setInteger("i-frame-interval", this.frameInterval);
        encoder = MediaCodec.createEncoderByType("video/avc");
        // The flag configures the codec as an encoder.
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        Surface inputSurface;
        try {
            // The input surface must be created after configure and before start; a failure here
            // is reported and turned into SurfaceIllegalStateException.
            inputSurface = encoder.createInputSurface();
        } catch (IllegalStateException e) {
            Logger.report(e);
            throw new SurfaceIllegalStateException();
        }
        surfaceWrapper = new FrameWriter(inputSurface);
        encoder.start();
        String outputPath = this.outputPath;
        // Only the last directory of the output path is created, because mkdir does not create
        // missing ancestors.
        new File(outputPath).getParentFile().mkdir();
        Log.d("ImageVideoCreator", "output file is " + outputPath);
        try {
            // The output format is MPEG-4. The orientation hint must be set before the muxer starts,
            // which happens later in drainEncoder.
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            if (orientation == LayoutHelper.AspectRatio.PORTRAIT) {
                Log.v("ImageVideoCreator", "rotate video matrix to 90");
                muxer.setOrientationHint(90);
            }
            // The real track index comes from addTrack once the encoder reports its format.
            videoTrack = -1;
            muxerStarted = false;
        } catch (IOException ioe) {
            throw new RuntimeException("MediaMuxer creation failed", ioe);
        }
    }

    /**
     * Each resource is null-checked, so this also works after a partial prepareEncoder. The muxer
     * is stopped only if it was started, since stopping an unstarted MediaMuxer throws
     * IllegalStateException.
     */
    private void releaseEncoder() {
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        if (surfaceWrapper != null) {
            surfaceWrapper.release();
            surfaceWrapper = null;
        }
        if (muxer != null) {
            if (muxerStarted) {
                muxer.stop();
            }
            muxerStarted = false;
            muxer.release();
            muxer = null;
        }
    }

    private void releaseSource() {
        source.release();
    }

    public int getDuration() {
        return source.getDuration();
    }

    public FrameSource getSource() {
        return source;
    }

    /**
     * Both size getters read from the source, which setHeight and setWidth update along with the
     * fields used for the encoder format.
     */
    public int getHeight() {
        return source.getHeight();
    }

    public LayoutHelper.AspectRatio getOrientation() {
        return orientation;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public int getWidth() {
        return source.getWidth();
    }

    /**
     * Fits the first frame into the output frame by scaling one axis below 1 and leaving the other
     * at 1. Portrait output rotates the renderer 90 degrees and swaps width and height first.
     * Example: 1280x720 landscape output and a 1000x1000 image give a screen proportion of 1.778
     * and a video proportion of 1.0, so x = 1.0 / 1.778 = 0.5625 and y = 1. Square output looks
     * only at the image's own shape: a 2000x1000 image gives x = 1, y = 0.5.
     */
    public void computeScale() {
        float x;
        float y;
        Bitmap bitmapWrapper = source.getFrame(0);
        int width = this.width;
        int height = this.height;
        if (orientation == LayoutHelper.AspectRatio.PORTRAIT) {
            transform.setRotation(90.0f);
            int swap = height;
            height = width;
            width = swap;
        }
        float screenProportion = (float) width / (float) height;
        float videoProportion = (float) bitmapWrapper.getWidth() / (float) bitmapWrapper.getHeight();
        Log.v("ImageVideoCreator", "image size " + bitmapWrapper.getWidth() + "x" + bitmapWrapper.getHeight());
        if (orientation == LayoutHelper.AspectRatio.SQUARE) {
            if (bitmapWrapper.getWidth() > bitmapWrapper.getHeight()) {
                x = 1.0f;
                y = ((float) bitmapWrapper.getHeight()) / ((float) bitmapWrapper.getWidth());
            } else if (bitmapWrapper.getWidth() < bitmapWrapper.getHeight()) {
                x = videoProportion;
                y = 1.0f;
            } else {
                x = 1.0f;
                y = 1.0f;
            }
        } else if (width > height) {
            if (videoProportion <= screenProportion) {
                x = videoProportion / screenProportion;
                y = 1.0f;
            } else {
                x = 1.0f;
                y = screenProportion / videoProportion;
            }
        } else if (screenProportion <= videoProportion) {
            x = screenProportion / videoProportion;
            y = 1.0f;
        } else {
            x = 1.0f;
            y = videoProportion / screenProportion;
        }
        // Scales within 0.01 of 1 are snapped to exactly 1.
        if (Math.abs(1.0f - x) < 0.01f) {
            x = 1.0f;
        }
        if (Math.abs(1.0f - y) < 0.01f) {
            y = 1.0f;
        }
        Log.v("ImageVideoCreator",
                "scale x = " + x +"; y = " + y + "; screen proportion " + screenProportion + "; video proportion " + videoProportion);
        transform.setScaleX(x);
        transform.setScaleY(y);
    }

    public ImageVideoEncoder setHeight(int height) {
        this.height = height;
        this.source.setHeight(height);
        return this;
    }

    public ImageVideoEncoder setWidth(int width) {
        this.width = width;
        this.source.setWidth(width);
        return this;
    }

    /**
     * How long a still source is shown, in milliseconds.
     */
    public ImageVideoEncoder setDuration(int duration) {
        this.source.setDuration(duration);
        return this;
    }

    /**
     * IOException and SurfaceIllegalStateException are rethrown as they are, and any other
     * exception is printed and wrapped in RuntimeException. The finally block runs on every exit.
     */
    public void encode() throws IOException, SurfaceIllegalStateException {
        try {
            int frameCount;
            prepareEncoder();
            surfaceWrapper.makeCurrent();
            computeScale();
            transform.initGl(source.getFrame(0));
            transform.updateMatrices();
            frameCount = this.source.getFrameCount();
            // A negative frame count is replaced by one derived from the duration in milliseconds
            // and the frame rate: 3000 ms at 30 fps gives 1 + ceil(30 * 3.0) = 91 frames.
            if (frameCount < 0) {
                double frames = ((double) this.source.getDuration()) / 1000.0d;
                frameCount = 1 + (int) Math.ceil((double) this.source.getFrameRate() * frames);
            }
            // Only ImageFrameSource frames are uploaded as a texture on each iteration; other
            // sources are drawn with no per-frame upload here.
            boolean isImages = source instanceof ImageFrameSource;
            for (int i = 0; i < frameCount; i++) {
                // Draining before each frame keeps encoder output from backing up while the
                // surface is fed.
                drainEncoder(false);
                if (isImages) {
                    transform.loadTexture(source.getFrame(i));
                }
                transform.draw();
                surfaceWrapper.setPresentationTime(source.getFrameTime(i));
                surfaceWrapper.swapBuffers();
                source.nextFrame();
            }
            drainEncoder(true);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            if (e instanceof SurfaceIllegalStateException) {
                throw (SurfaceIllegalStateException) e;
            }
            throw new RuntimeException(e);
        } finally {
            releaseEncoder();
            releaseSource();
            this.transform.releaseTexture();
        }
    }

    /**
     * The value is stored as it is and is used instead of the source's bitrate whenever it is not
     * negative.
     */
    public ImageVideoEncoder setBitrate(int kBits) {
        this.bitrate = kBits;
        return this;
    }

    public ImageVideoEncoder setOrientation(LayoutHelper.AspectRatio aspectRatio) {
        this.orientation = aspectRatio;
        return this;
    }

    public ImageVideoEncoder setOutputPath(String path) {
        this.outputPath = path;
        return this;
    }

    /**
     * The array goes to the renderer's clear color, not to a transform matrix.
     */
    public ImageVideoEncoder setTransform(float[] matrix) {
        transform.setClearColor(matrix);
        return this;
    }
}
