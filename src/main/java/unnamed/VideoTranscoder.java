/*
 * Transcodes clips with an AVC encoder that takes frames from an input surface, using a decoder
 * per clip that is created on a dedicated handler thread. prepareEncoder builds the encoder, its
 * FrameWriter and that thread. configureDecoder resets per-clip timing. transcodeFrames starts the
 * encoder once, then creates and starts the clip's decoder, and blocks in awaitFinish until
 * signalFinish or cancellation wakes it. The codec work itself runs in the callbacks handed to the
 * codecs.
 */
package unnamed;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.NotSufficientCodecResourceException;

import java.io.IOException;

public class VideoTranscoder extends BaseVideoTranscoder {

	long startTime2;
	long limitTime;
	private long clipDuration;
	boolean transcodeDone;

	private HandlerThread decoderThread;

	private CodecHandler decoderHandler;

	boolean decoding;
	boolean inputEnded = false;
	private boolean encoderStarted;

	VideoTranscoder(Context context, VideoProject videoProject) {
		super(context, videoProject);
	}

	/**
	 * On a configure failure the codec is released before NotSufficientCodecResourceException is
	 * thrown. The input surface can only be created after configure, and the FrameWriter built on
	 * it is made current on the calling thread.
	 */
	private MediaCodec createEncoder() throws IOException, NotSufficientCodecResourceException {
		Logger.info("encoder format " + encoderFormat.toString());
		EncoderCallback encoderCallback = new EncoderCallback(this);
		MediaCodec encoder = MediaCodec.createEncoderByType("video/avc");
		encoder.setCallback(encoderCallback);

		try {
			encoder.configure(encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		} catch (Exception e) {
			Logger.error(e);
			encoder.release();
			throw new NotSufficientCodecResourceException();
		}
		Surface encoderInputSurface = encoder.createInputSurface();
		frameWriter = new FrameWriter(encoderInputSurface);
		frameWriter.makeCurrent();
		return encoder;
	}

	/** Creates and releases a codec on its own looper thread, blocking the caller until done. */
	private static class CodecHandler extends Handler {
		/**
		 * Written on the looper thread in handleMessage and read through getCodec once configure
		 * has returned; null if creation threw IOException.
		 */
		private MediaCodec codec;
		private MediaCodec.Callback callback;
		private boolean done;
		private boolean encoderMode;
		private String mimeType;

		CodecHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Posts message 0 and blocks until handleMessage sets done. done is reset first so a value
		 * left from an earlier call cannot end the wait at once, and interrupts are swallowed so
		 * the wait continues.
		 */
		void configure(boolean encoderMode, String mimeType, MediaCodec.Callback callback) {
			this.encoderMode = encoderMode;
			this.mimeType = mimeType;
			this.callback = callback;
			done = false;
			sendEmptyMessage(0);

			synchronized (this) {
				while (!done) {
					try {
						wait();
					} catch (InterruptedException e) {
						// ignore
					}
				}
			}
		}

		/**
		 * Uses the same handshake with message 1, so stop and release run on the looper thread
		 * while the caller waits.
		 */
		void release() {
			this.done = false;
			sendEmptyMessage(1);

			synchronized (this) {
				while (!done) {
					try {
						wait();
					} catch (InterruptedException e) {
						// ignore
					}
				}
			}

		}

		@Override
		public void handleMessage(Message msg) {
			// done is set and waiters are woken even after an IOException on creation or any
			// exception on release, so the blocked caller returns in those cases.
			switch (msg.what) {
				case 0:
					try {
						if (encoderMode) {
							codec = MediaCodec.createEncoderByType(mimeType);
						} else {
							codec = MediaCodec.createDecoderByType(mimeType);
						}

					} catch (IOException e) {
						Logger.error(e);
						codec = null;
					}
					if (codec != null) {
						codec.setCallback(callback);
					}
					synchronized (this) {
						done = true;
						notifyAll();
					}
					break;
				case 1:
					try {
						if (codec != null) {
							codec.stop();
							codec.release();
						}
					} catch (Exception e) {
						Logger.error(e);
					}
					synchronized (this) {
						done = true;
						notifyAll();
					}
					break;
				default:
					break;
			}
		}

		MediaCodec getCodec() {
			return codec;
		}
	}


	private boolean encodeFinished = false;
	private boolean stopRequested = false;

	private void requestStop() {
		synchronized (this) {
			stopRequested = true;
			this.notifyAll();
		}
	}

	final void signalFinish() {
		synchronized (this) {
			encodeFinished = true;
			this.notifyAll();
		}
	}

	/**
	 * The loop re-checks both flags after every wakeup, so spurious wakeups and swallowed
	 * interrupts do not end the wait early.
	 */
	private void awaitFinish() {
		synchronized (this) {
			while (!encodeFinished && !cancelled) {
				try {
					this.wait();
				} catch (InterruptedException ignored) {
				}
			}
		}
		Logger.debug("====== VIDEO TRANSCODE FINISH!");
	}

	@Override
	protected void releaseResources() {
		if (decoderHandler != null) {
			decoderHandler.release();
		}
	}

	@Override
	protected void releaseEncoderResources() {
		// Cleared so the next transcodeFrames starts the encoder again. quitSafely lets messages
		// already queued, such as a pending release, run first.
		encoderStarted = false;
		if (decoderThread != null) {
			decoderThread.quitSafely();
		}
	}

	@Override
	protected void configureDecoder(String codecName, MediaFormat videoFormat, Surface outputSurface) throws Exception {
		startTime2 = audioOffset;
		limitTime = Long.MAX_VALUE;

		// Example: processedDuration 2 gives 2000; with audioOffset 3000 that is below startTime2,
		// so clipDuration becomes 3000 and audioOffset 3100.
		clipDuration = processedDuration * 1000L;
		if (clipDuration < startTime2) {
			Logger.warn("duration to add " + clipDuration + " changed to " + audioOffset);
			clipDuration = audioOffset;
			audioOffset = clipDuration + 100L;
		}

		frameOffset = 0L;
		// Cleared per clip so awaitFinish does not return at once because the previous clip
		// finished.
		encodeFinished = false;
	}

	@Override
	protected void prepareEncoder() throws Exception {
		videoEncoder = createEncoder();

		decoderThread = new HandlerThread("DecoderThread");
		decoderThread.start();

		decoderHandler = new CodecHandler(decoderThread.getLooper());
	}

	@Override
	protected void onStart() {
		// The decoder's thread draws from here on, so the GL context is let go of on this one.
		frameWriter.releaseCurrent();
	}

	@Override
	public void setCancelled(boolean cancelled) {
		super.setCancelled(cancelled);
		// Waking awaitFinish after the flag is set lets a blocked transcodeFrames return.
		signalFinish();
		requestStop();
	}

	long frameOffset;
	long lastSampleTime;

	/**
	 * Per-clip flags are reset before the callback is built. The decoder is created on the decoder
	 * thread, so its callbacks go to that thread's looper, and it renders into the render
	 * pipeline's surface.
	 */
	private MediaCodec createDecoder(String codecName, MediaFormat videoFormat, RenderPipeline renderPipeline, MediaExtractor extractor, VideoClip videoClip, FrameWriter frameWriter, long clipDuration, boolean clipVol) throws NotSufficientCodecResourceException {

		decoding = false;
		inputEnded = false;
		lastSampleTime = 0L;

		DecoderCallback callback = new DecoderCallback(this, extractor, clipDuration, frameWriter, renderPipeline, videoClip, clipVol);

		decoderHandler.configure(false, codecName, callback);
		MediaCodec decoder = decoderHandler.getCodec();
		try {
			decoder.configure(videoFormat, renderPipeline.getSurface(), null, 0);
		} catch (Exception e) {
			Logger.error(e);
			throw new NotSufficientCodecResourceException();
		}
		return decoder;
	}

	@Override
	protected void transcodeFrames(String codecName, MediaFormat videoFormat, RenderPipeline renderPipeline, MediaExtractor extractor, VideoClip videoClip, FrameWriter frameWriter, long clipDuration, boolean clipVol) throws Exception {
		// encoderStarted outlives each clip, so the encoder is started only once until
		// releaseEncoderResources clears the flag.
		if (!encoderStarted) {
			videoEncoder.start();
			encoderStarted = true;
		}

		// Passes the field set in configureDecoder, not the clipDuration parameter.
		// The decoder is kept by decoderHandler, which releases it; auxCodec stays the audio encoder.
		MediaCodec decoder = createDecoder(codecName, videoFormat, renderPipeline, extractor, videoClip, frameWriter, this.clipDuration, clipVol);

		// After start the caller only waits; decoding and encoding advance in the codec callbacks.
		decoder.start();

		// wait until the clip is finished...
		awaitFinish();
	}


}
