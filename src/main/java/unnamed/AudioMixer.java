/*
 * Mixes several audio tracks, each decoded by its own MediaCodec from a MediaExtractor, into
 * interleaved 16-bit PCM blocks of 1024 frames at one output rate. The static probeAudioParams
 * picks the output channel count and bitrate. An instance then needs sortTracks, seekTo,
 * setSampleRate and setEndTime before prepareTracks, because prepareTracks indexes every per-track
 * array by list position and reads startTime and sampleRate. After that the caller repeats
 * mixFrame (decode into per-track, per-channel buffers), isDrained and mix (combine one block and
 * advance playbackPosition) until isFinished, then calls release. Track start times and durations
 * are in milliseconds, and positions are in microseconds.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.musicg.dsp.Resampler;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioDataManager;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.AudioFileNotFoundException;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressLint("NewApi")
public class AudioMixer {

	/**
	 * Result of probeAudioParams: the largest channel count, capped to 0..2, and the largest
	 * bitrate, clamped to 128000..320000.
	 */
	public static class AudioParams {
		public int channelCount = 0;
		public int bitrate = 0;
	}

	/**
	 * 2^16 / 2 = 32768, half the range of a signed 16-bit sample.
	 */
	private static final int HALF_SAMPLE_RANGE = (int) Math.pow(2.0, 16.0) / 2;
	
	private static final int MIN_SAMPLE_VALUE = -HALF_SAMPLE_RANGE;

	/**
	 * 128 KiB, the starting capacity of each track buffer and of tempBuffer.
	 */
	private static final int BUFFER_SIZE = 131072;

	/**
	 * Each dequeue call waits up to 10 ms.
	 */
	private static final long TIMEOUT_USEC = 10000L;

	/**
	 * Bitrate used when a track's format has no bitrate, and the upper clamp in probeAudioParams.
	 */
	private static final int DEFAULT_SOUND_BITRATE = 320000;

	/**
	 * Lower clamp for the probed bitrate.
	 */
	private static final int MIN_SOUND_BITRATE = 128000;

	private Context context;
	
	/**
	 * Held by reference and sorted in place by sortTracks, so list order defines every track index
	 * t used below.
	 */
	private List<AudioData> audioTracks;

	private AudioDecoder[] trackTranscoders;

	private MediaExtractor[] trackExtractors;

	private int[] trackChannelCounts;
	
	/**
	 * One buffer per track and output channel, at index t * outputChannels + channel; unread PCM
	 * lies between position and limit.
	 */
	private ByteBuffer[] trackBuffers;
	
	/**
	 * One output block: 2048 bytes per channel, that is 1024 interleaved 16-bit frames.
	 */
	private byte[] mixBuffer;

	/**
	 * Scratch copy of unread bytes while a track buffer is compacted or grown; it grows with the
	 * largest buffer.
	 */
	private byte[] tempBuffer;
	
	/**
	 * Holds up to 2048 bytes read from one track buffer per mix call; isDrained also uses its
	 * length as the minimum ready amount.
	 */
	private byte[] chunkBuffer;
	
	private SampleBuffer sampleBuffer = new SampleBuffer(1024);

	/**
	 * Set by mixFrame for tracks whose time window covers the position; isDrained checks only
	 * these tracks.
	 */
	private boolean[] trackActive;

	/**
	 * Per-track end flags: inputEos once the extractor runs out, outputEos once the decoder
	 * signals the end or the track is excluded, and it is never cleared.
	 */
	private boolean[] inputEos;
	private boolean[] outputEos;
	/**
	 * Per-track backpressure flag: while set, mixFrame skips decoding that track until its buffers
	 * are at least half consumed.
	 */
	private boolean[] needsFill;

	/**
	 * Track whose decoder switchCodec currently holds, or -1 when none does.
	 */
	private int activeTrack = -1;
	
	private int outputChannels = 0;

	private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
	
	private Resampler resampler;
	
	private int[] trackSampleRates;
	/**
	 * Last extractor sample time per track, reused as the timestamp of the end-of-stream input
	 * buffer.
	 */
	private long[] trackSampleTimes;
	
	/**
	 * Mix position in microseconds, advanced by one block per mix call.
	 */
	private long playbackPosition;
	
	private int sampleRate = 48000;
	
	/**
	 * Seek position in milliseconds, read by prepareTracks.
	 */
	private long startTime = 0;
	
	/**
	 * Stored in microseconds by setEndTime; when never set it stays 0, so isFinished is true from
	 * the start.
	 */
	private long endTime;
	
	/**
	 * Chooses mixSmoothed over mixWithSampleBuffer; no method here changes it.
	 */
	private boolean smoothMix = false;
	
	private boolean skipVolume = false;
		
	/**
	 * Only allocates scratch buffers and the per-track flag arrays; decoders and track buffers
	 * come later from prepareTracks.
	 */
	public AudioMixer(Context context, List<AudioData> tracks) {
		
		this.context = context;
		this.audioTracks = tracks;
		
		tempBuffer = new byte[BUFFER_SIZE];
		chunkBuffer = new byte[2048];
		
		trackActive = new boolean[tracks.size()];
		
		inputEos = new boolean[tracks.size()];
		outputEos = new boolean[tracks.size()];
		needsFill = new boolean[tracks.size()];
	}
	
	/**
	 * Opens each track only to read its format, keeps the largest channel count and bitrate, and
	 * then clamps both. For example, a mono 96 kbps track plus a stereo 192 kbps track give 2
	 * channels and 192000; an empty list gives 0 channels and 128000. A file that cannot be opened
	 * releases its extractor and raises AudioFileNotFoundException.
	 */
	public static AudioParams probeAudioParams(Context context, List<AudioData> audioTracks) throws AudioFileNotFoundException {
				
		AudioParams params = new AudioParams();
		
		for (int t = 0; t < audioTracks.size(); t++) {

			AudioData audioTrack = audioTracks.get(t);
			
			MediaExtractor extractor = new MediaExtractor();
			
			try {
				if (audioTrack.isFromAssets()) {
					AssetFileDescriptor afd = context.getAssets().openFd(
							audioTrack.getFile());
					extractor.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
				} else {
					extractor.setDataSource(audioTrack.getFile());
				}
			} catch (IOException e) {

				Logger.error(e);
				extractor.release();
				throw new AudioFileNotFoundException(e.getMessage());
			}

			int extractorTrackIndex = MediaFileUtils
					.findAudioTrack(extractor);
			extractor.selectTrack(extractorTrackIndex);
			MediaFormat trackFormat = extractor
					.getTrackFormat(extractorTrackIndex);

			int channelCount = trackFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
			
			// getInteger throws when the key is absent, so a track without a bitrate counts as
			// 320000.
			int bitRate = DEFAULT_SOUND_BITRATE;
			
			try {
				bitRate = trackFormat.getInteger(MediaFormat.KEY_BIT_RATE);
			} catch (Exception e) {
				// do nothing
			}
			
			extractor.release();
			
			if ( channelCount > params.channelCount ) {
				params.channelCount = channelCount;
			}
			
			if ( bitRate > params.bitrate ) {
				params.bitrate = bitRate;
			}
		}

		// Output is capped at stereo, and a negative count becomes 0.
		if (params.channelCount > 2) {
			params.channelCount = 2;
		}
		if (params.channelCount <= 0) {
			params.channelCount = 0;
		}
		
		if ( params.bitrate > DEFAULT_SOUND_BITRATE ) {
			params.bitrate = DEFAULT_SOUND_BITRATE;
		}
		
		if ( params.bitrate < MIN_SOUND_BITRATE ) {
			params.bitrate = MIN_SOUND_BITRATE;
		}
		
		return params;
	}
	
	private void clearMixBuffer() {
		Arrays.fill(mixBuffer, (byte) 0);
	}

	/**
	 * The null checks allow calling this before prepareTracks or after a failed prepare.
	 */
	public void release() {
		
		if ( trackTranscoders != null ) {
			for (AudioDecoder transcoder : trackTranscoders) {
				if ( transcoder != null ) {
					transcoder.stop();
				}
			}
		}
		
		if ( trackExtractors != null ) {
			for (MediaExtractor extractor : trackExtractors) {
				if ( extractor != null ) {
					extractor.release();
				}
			}
		}
	}

	public long getPlaybackPosition() {
		return playbackPosition;
	}

	public boolean isFinished() {
		return playbackPosition >= endTime;
	}

	/**
	 * Must run before prepareTracks, since sorting afterwards would misalign the per-track arrays
	 * with the list.
	 */
	public void sortTracks() {
		Collections.sort(audioTracks, new AudioDataManager.AudioDataAscComparator());
	}

	/**
	 * decode the tracks active at the current position into their track buffers
	 * 
	 * @throws IOException
	 */
	public boolean mixFrame() throws IOException {
		
		// Only the first sound track in list order within its window stays playable; outputEos
		// keeps the later ones skipped for all remaining mixing, because the flag is never reset.
		boolean hasMixableTrack = false;
		
		// only the first sound track covering the current position is played,
		// later overlapping sound tracks are marked as finished
		for (int t = 0; t < audioTracks.size(); t ++) {
			AudioData audioTrack = audioTracks.get(t);
			if (audioTrack.isSoundTrack()) {
				if ( audioTrack.getDuration() > 0) {
					if (playbackPosition >= (audioTrack.getStartTime() ) * 1000L
						&& playbackPosition <= (audioTrack.getStartTime() + audioTrack.getDuration()) * 1000L) {
						if ( hasMixableTrack ) {
							outputEos[t] = true;
						}
						hasMixableTrack = true;
					}
				}
			}
		}
		
		trackLoop: for (int t = 0; t < audioTracks.size(); t++) {

			AudioData audioTrack = audioTracks.get(t);
			
			AudioDecoder soundTranscoderBundle = trackTranscoders[t];
			
			// The next sound track in the list is the target of this track's volume ramp below.
			AudioData nextTrack = null;
			if ( audioTrack.isSoundTrack() ) {
				if ( t < audioTracks.size() - 1) {
					nextTrack = findNextSoundTrack(audioTracks, t+1);
				}
			}
			
			// Cleared on every call, so trackActive reflects only the current position.
			trackActive[t] = false;
			
			if (playbackPosition >= (audioTrack.getStartTime() ) * 1000L
					&& playbackPosition <= (audioTrack.getStartTime() + audioTrack.getDuration()) * 1000L
					&& audioTrack.getDuration() > 0 && ! outputEos[t] ) {

				trackActive[t] = true;

				// A track flagged by appendSamples decodes nothing this frame, and it stays
				// flagged while any of its channel buffers still has more than half its capacity
				// unread.
				if (needsFill[t]) {
					needsFill[t] = false;

					for (int trackBufferIndex = t * outputChannels; trackBufferIndex < t * outputChannels + outputChannels; trackBufferIndex++) {

						if (trackBuffers[trackBufferIndex].remaining() > trackBuffers[trackBufferIndex].capacity() / 2) {
							needsFill[t] = true;
						}

					}
					
					continue trackLoop;
				}

				// Track is active calculate the volumeScalar
				
				float volumeScalar = 1f;
				
				// Fade-in covers the first 2000 ms: 500 ms after the start gives 500 / 2000 =
				// 0.25. Fade-in takes precedence over the ramp and the fade-out.
				if (audioTrack.isFadeIn() 
						&& playbackPosition >= (audioTrack.getStartTime()) * 1000L 
						&& playbackPosition <= (audioTrack.getStartTime() + 2000L) * 1000L ) {				 
					volumeScalar = ((float)(playbackPosition / 1000 - audioTrack.getStartTime())) / 2000f;
				} else if (!audioTrack.isFadeOut() && nextTrack != null 
						&& playbackPosition <= (audioTrack.getStartTime() + audioTrack.getDuration()) * 1000L) {			
					// Ramps the effective volume v1 * scalar linearly from v1 toward v2 across the
					// duration. For v1 = 0.5, v2 = 1.0, duration 10000 and 5000 ms elapsed, the
					// scalar is 1 + 5000 * 0.5 / 10000 / 0.5 = 1.5, which gives an effective 0.75.
					float v1 = audioTrack.getVolumeScalar();
					float v2 = nextTrack.getVolumeScalar();
					if ( v1 < v2 ) {
						volumeScalar = 1f + ((float)(playbackPosition / 1000 - audioTrack.getStartTime())) * (v2-v1) / audioTrack.getDuration() / v1;
					} else if ( v1 > v2 ){
						volumeScalar = 1f - ((float)(playbackPosition / 1000 - audioTrack.getStartTime())) * (v1-v2) / audioTrack.getDuration() / v1;
					}
				} else if (audioTrack.isFadeOut() 
						&& playbackPosition >= (audioTrack.getStartTime() + audioTrack.getDuration() - 2000L) * 1000L 
						&& playbackPosition <= (audioTrack.getStartTime() + audioTrack.getDuration()) * 1000L ) {
					// Fade-out covers the last 2000 ms: 1000 ms before the end gives 0.5.
					volumeScalar = ((float)(audioTrack.getStartTime() + audioTrack.getDuration() - playbackPosition / 1000)) / 2000f;
				}

				// acquire decoder
				MediaCodec trackCodec;

				// Unbounded sounds keep their own decoder running; every other track goes through
				// switchCodec, which holds one such decoder at a time.
				if (audioTrack.isUnboundedSound()) {
					trackCodec = acquireCodec(t, soundTranscoderBundle);
				} else {
					trackCodec = switchCodec(t, soundTranscoderBundle);
				}

				ByteBuffer[] trackInputBuffers = soundTranscoderBundle
						.getInputBuffers();
				ByteBuffer[] trackOutputBuffers = soundTranscoderBundle
						.getOutputBuffers();

				// decode it
				MediaExtractor extractor = trackExtractors[t];
				
				int channelCount = trackChannelCounts[t];
				
				// Failed input and output dequeues share this counter; past 100 the loop gives up
				// on this track for this frame.
				int missedDequeue = 0;

				// Becomes true once a channel buffer holds a full block, which ends decoding for
				// this track this frame.
				boolean hold = false;

				outputLoop: while (true) {

					if (!inputEos[t]) {

						int inIndex = trackCodec.dequeueInputBuffer(TIMEOUT_USEC);
						if (inIndex >= 0) {

							ByteBuffer buffer;

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								buffer = trackCodec.getInputBuffer(inIndex);
							} else {
								buffer = trackInputBuffers[inIndex];
							}

							int sampleSize = extractor.readSampleData( buffer, 0);
							// A negative size means the extractor is exhausted, so an empty buffer
							// flagged end-of-stream is queued with the last sample time.
							if (sampleSize < 0) {
								inputEos[t] = true;
								Logger.debug("Track %d saw input EOS", t);
								sampleSize = 0;
							} else {
								trackSampleTimes[t] = extractor.getSampleTime();
							}
							trackCodec.queueInputBuffer(inIndex, 0,
									sampleSize, trackSampleTimes[t], inputEos[t] ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);

							if (!inputEos[t]) 
							{
								extractor.advance(); // move to the next sample
							}
							
						} else {
							if (++missedDequeue > 100) {
								Logger.warn("dequeue input buffer for track #%d",
										t);
								break outputLoop;
							}
						}
					}

					// Decoded output is read as interleaved signed 16-bit PCM in native byte
					// order, and that order is carried into the track buffers.
					int outIndex = trackCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
					if (outIndex >= 0) {

						ByteBuffer buffer;

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							buffer = trackCodec.getOutputBuffer(outIndex);
						} else {
							buffer = trackOutputBuffers[outIndex];
						}
						buffer.order(ByteOrder.nativeOrder());
						ByteOrder nextSampleOrder = buffer.order(); 

						if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
							Logger.debug("Track %d saw output EOS", t);
							outputEos[t] = true;
						}

						// Empty output, such as a bare end-of-stream buffer, carries no samples to
						// copy.
						if (bufferInfo.size == 0) {
							trackCodec.releaseOutputBuffer(outIndex, false);
							continue outputLoop;
						}

						float accumulatedVolumeScalar = audioTracks.get(t).getVolumeScalar() * volumeScalar;

						int highByteIndex = 0;
						int lowByteIndex = 1;

						// Each sample is stored with the high byte first in big-endian and second
						// otherwise; these two indexes select the byte.
						if (ByteOrder.BIG_ENDIAN == nextSampleOrder) {
							highByteIndex = 0;
							lowByteIndex = 1;
						} else {
							highByteIndex = 1;
							lowByteIndex = 0;
						}

						for (int channel = 0; channel < channelCount; channel++) {
							
							// Per-channel byte count rounded down to even: 4096 bytes of stereo
							// give 2048 bytes (1024 samples) per channel.
							byte[] chunkBuffer = new byte[bufferInfo.size/channelCount % 2 == 0 ? bufferInfo.size / channelCount : bufferInfo.size / channelCount -1 ];
							
							if (channel >= outputChannels) {
								break;
							}

							int sample = 0;

							buffer.position(bufferInfo.offset);

							for (int x = 0; x < chunkBuffer.length; x += 2) {

								if (x * channelCount + channel * 2 + 1 >= bufferInfo.size) {
									break;
								}

								// Frame x/2 begins at byte x * channelCount, and this channel's
								// sample is 2 * channel bytes into it. The shifted high byte keeps
								// its sign, and the low byte is masked.
								sample = (buffer.get(x * channelCount + channel * 2 + highByteIndex) << 8)
										| (buffer.get(x * channelCount
												+ channel * 2 + lowByteIndex) & 0xFF);

								if ( ! skipVolume ) {
									sample = (int) (sample * accumulatedVolumeScalar);
								}
								
								// Adds to the position an offset derived from x and the bytes
								// still queued in the track's first channel buffer, and outputs
								// silence once that passes the track's end.
								if (playbackPosition 
										+ (x / 2 + trackBuffers[t*outputChannels].remaining() / outputChannels ) * 1000000L / sampleRate 
										> (audioTrack.getStartTime() + audioTrack.getDuration()) * 1000L ) {
									sample = 0;
								} else if ( channelCount >= outputChannels ) {

									// average the extra source channels into this output channel
									pendingSamples.clear();
									pendingSamples.add(sample);

									// Source channels channel + k * outputChannels are folded in;
									// for 6 channels into 2, output 0 averages sources 0, 2 and 4.
									// With equal counts only the sample itself is averaged.
									for (int channel1 = channel + outputChannels; channel1 < channelCount; channel1 += outputChannels) {
										final int s2 = (buffer.get(x * channelCount + channel1 * 2 + highByteIndex) << 8)
														| (buffer.get(x * channelCount + channel1 * 2 + lowByteIndex) & 0xFF);
										sample = skipVolume ? s2 : (int) (s2 * accumulatedVolumeScalar);
										pendingSamples.add(sample);
									}

									sample = averageSamples(pendingSamples);
								}

								chunkBuffer[x + highByteIndex] = (byte) ((sample >> 8) & 0xFF);
								chunkBuffer[x + lowByteIndex] = (byte) (sample & 0xFF);
							}

							// Converts the 16-bit chunk from the track's rate to the output rate
							// before buffering.
							if (trackSampleRates[t] != sampleRate) {
								chunkBuffer = resampler.reSample(chunkBuffer, 16, trackSampleRates[t], sampleRate);
							}

							hold |= appendSamples(t * outputChannels + channel, t, nextSampleOrder, chunkBuffer);

							// A source with fewer channels than the output copies the same chunk
							// into each missing channel, so mono plays on both sides of stereo.
							if (channelCount < outputChannels) {
								for (int sr = channelCount; sr < outputChannels; sr++) {
									hold |= appendSamples(t * outputChannels + sr, t, nextSampleOrder,chunkBuffer);
								}
							}
						}

						trackCodec.releaseOutputBuffer(outIndex, false);
						if (hold) {
							break outputLoop;
						}

					} else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

						Logger.verbose("INFO_OUTPUT_BUFFERS_CHANGED");
						// Refreshes the cached output array used by the pre-Lollipop path.
						soundTranscoderBundle.setOutputBuffers(trackCodec
								.getOutputBuffers());
						trackOutputBuffers = soundTranscoderBundle
								.getOutputBuffers();

					} else {

						// After more than 100 failed dequeues the track is treated as ended, so
						// its decoder is released below.
						if (++missedDequeue > 100) {
							Logger.warn("dequeue output buffer for track #%d", t);
							outputEos[t] = true; // force to release decoder
							// bundle
							break;
						}
					}
				}

				if (outputEos[t]) { // deactivate audio track
					// release decoder if the track is fully added
					Logger.debug("release soundTranscoderBundle for track #%d", t);
					soundTranscoderBundle.releaseCodec();
				}
			}
		}

		return true;
	}

	private byte[] mixSmoothed(ByteOrder nextSampleOrder) {

		// One block is 1024 frames: 1024 * 10^6 / 48000 = 21333 µs at 48 kHz.
		playbackPosition += 1024000000L / (long) sampleRate;

		int highByteIndex = 0;
		int lowByteIndex = 1;
		if (ByteOrder.BIG_ENDIAN == nextSampleOrder) {
			highByteIndex = 0;
			lowByteIndex = 1;
		} else {
			highByteIndex = 1;
			lowByteIndex = 0;
		}

		clearMixBuffer();
		
		// Set once for the whole call, so only the first non-empty buffer of any channel is copied
		// unmixed.
		boolean firstNonZero = true;
		
		for (int c = 0; c < outputChannels; c++) {
			
			// Visits this channel's buffer for every track: b = c, c + outputChannels, and so on.
			for (int b = c; b < trackBuffers.length; b += outputChannels) {
				
				ByteBuffer buffer = trackBuffers[b];
				
				if (buffer.hasRemaining()) {

					int length = chunkBuffer.length > buffer.remaining() ? buffer.remaining() : chunkBuffer.length;
					buffer.get(chunkBuffer, 0, length);

					int chunkHighByteIndex = 0;
					int chunkLowByteIndex = 1;
					
					if (ByteOrder.BIG_ENDIAN == buffer.order()) {
						chunkHighByteIndex = 0;
						chunkLowByteIndex = 1;
					} else {
						chunkHighByteIndex = 1;
						chunkLowByteIndex = 0;
					}
					
					for (int x = 0; x < length; x += 2) {

						if (x * outputChannels + c * 2 + 1 >= mixBuffer.length) {
							break;
						}

						// MIX SAMPLES

						int s1 = (mixBuffer[x * outputChannels + c * 2 + highByteIndex] << 8)
								| (mixBuffer[x * outputChannels + c * 2 + lowByteIndex] & 0xFF);
						int s2 = (chunkBuffer[x + chunkHighByteIndex] << 8)
								| (chunkBuffer[x + chunkLowByteIndex] & 0xFF);

						// Each new track is averaged with the running mix, so for tracks A, B and
						// C the result is ((A + B) / 2 + C) / 2.
						int sample = (s1 + s2) / 2;
						
						if (firstNonZero) {
							sample = s2;
						}
						
						mixBuffer[x * outputChannels + c * 2 + highByteIndex] = (byte) ((sample >> 8) & 0xFF);
						mixBuffer[x * outputChannels + c * 2 + lowByteIndex] = (byte) (sample & 0xFF);
					}

					firstNonZero = false;
				}
			}
		}
		
		return mixBuffer;
	}

	private byte[] mixWithSampleBuffer(ByteOrder nextSampleOrder) {

		// Same block advance as mixSmoothed.
		playbackPosition += 1024000000L / (long) sampleRate;

		clearMixBuffer();
		sampleBuffer.reset();
		
		for (int c = 0; c < outputChannels; c++) {
			
			// Cleared after the first buffer index even when that buffer is empty, so only the
			// track at index c reaches addChunk and later tracks go through setSample.
			boolean firstNonZero = true;
			
			for (int b = c; b < trackBuffers.length; b += outputChannels) {
				
				ByteBuffer buffer = trackBuffers[b];
				
				if (buffer.hasRemaining()) {

					int length = chunkBuffer.length > buffer.remaining() ? buffer.remaining() : chunkBuffer.length;
					buffer.get(chunkBuffer, 0, length);

					if (firstNonZero) {
						sampleBuffer.addChunk(chunkBuffer, ByteOrder.BIG_ENDIAN == buffer.order());		
					}

					int chunkHighByteIndex = 0;
					int chunkLowByteIndex = 1;
					
					if (ByteOrder.BIG_ENDIAN == buffer.order()) { 
						chunkHighByteIndex = 0;
						chunkLowByteIndex = 1;
					} else {
						chunkHighByteIndex = 1;
						chunkLowByteIndex = 0;
					}
					
					if (!firstNonZero) {
						for (int x = 0; x < length; x += 2) {

							if (x * outputChannels + c * 2 + 1 >= mixBuffer.length) {
								break;
							}

							// MIX SAMPLES

							int sample = (chunkBuffer[x + chunkHighByteIndex] << 8)
									| (chunkBuffer[x + chunkLowByteIndex] & 0xFF);
							
							sampleBuffer.setSample(x/2, sample);
						}
					}
				}

				firstNonZero = false;
			}
			
			// After the sample buffer is filled for this channel, it is written into mixBuffer
			// with a stride of outputChannels samples starting at slot c, then reset for the next
			// channel.
			sampleBuffer.normalize();
			sampleBuffer.resetCursor();
			sampleBuffer.writeTo(mixBuffer,
					outputChannels, c, 2, nextSampleOrder == ByteOrder.BIG_ENDIAN);
			sampleBuffer.reset();
		}
		
		return mixBuffer;
	}

	public void seekTo(long position) {
		// position is in milliseconds; startTime is read by prepareTracks, so this must be called
		// before it.
		playbackPosition = position * 1000L;
		startTime = position;
	}

	public void setSkipVolume(boolean skipVolume) {
		this.skipVolume = skipVolume;
	}

	/**
	 * Opens and seeks one extractor per track, records its rate and channel count, creates its
	 * AudioDecoder, and then allocates the mix and track buffers for the given output channel
	 * count. Open failures raise AudioFileNotFoundException.
	 */
	public void prepareTracks(int channels) throws Exception {

		this.outputChannels = channels;
		trackTranscoders = new AudioDecoder[audioTracks.size()];
		trackExtractors = new MediaExtractor[audioTracks.size()];
		resampler = new Resampler();
		trackChannelCounts = new int[audioTracks.size()];
		
		trackSampleRates = new int[audioTracks.size()];
		trackSampleTimes = new long[audioTracks.size()];
		
		for (int t = 0; t < audioTracks.size(); t++) {

			AudioData audioTrack = audioTracks.get(t);

			Logger.info("loaded track: #%d  %s", t, audioTrack.toString());

			MediaExtractor extractor = new MediaExtractor();
			try {
				if (audioTrack.isFromAssets()) {
					AssetFileDescriptor afd = context.getAssets().openFd(
							audioTrack.getFile());
					extractor.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
				} else {
					extractor.setDataSource(audioTrack.getFile());
				}
			} catch (IOException e) {

				Logger.error(e);
				throw new AudioFileNotFoundException(e.getMessage());
			}

			int extractorTrackIndex = MediaFileUtils
					.findAudioTrack(extractor);
			extractor.selectTrack(extractorTrackIndex);

			// Seek target in ms: the track's own offset plus how far the seek position lies past
			// the track's start. Offset 1000, start 2000 and seek 5000 give 1000 + 3000 = 4000 ms.
			long justAHint = 0; 
			if (audioTrack.getOffsetStart() > 0) {
				justAHint = audioTrack.getOffsetStart();
			}
			if ( audioTrack.getStartTime() < startTime) {
				justAHint += startTime - audioTrack.getStartTime();
			}
			if (justAHint > 0) {
				// Moves to the closest sync sample at that time and then steps one sample forward.
				extractor.seekTo(justAHint * 1000,
						MediaExtractor.SEEK_TO_CLOSEST_SYNC);
				extractor.advance();
			}

			MediaFormat trackFormat = extractor
					.getTrackFormat(extractorTrackIndex);

			String mime = trackFormat.getString(MediaFormat.KEY_MIME);
			
			int sampleRate = trackFormat
					.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			
			trackSampleRates[t] = sampleRate;
			
			int channelCount = trackFormat
					.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
			
			trackChannelCounts[t] = channelCount;
			
			trackExtractors[t] = extractor;

			Logger.info("track info: #" + t + " mime " + mime + "; duration "
					+ audioTrack.getDuration() + "; sample rate " + sampleRate
					+ "; channel count " + channelCount);

			trackTranscoders[t] = new AudioDecoder(context, audioTrack, startTime);
		}

		// Room for one 1024-frame block of 16-bit samples per channel.
		mixBuffer = new byte[2048 * outputChannels];
		
		trackBuffers = new ByteBuffer[audioTracks.size() * outputChannels];
		
		// Limit 0 makes each buffer read as empty until appendSamples fills it.
		for (int t = 0; t < audioTracks.size() * outputChannels; t++) {
			trackBuffers[t] = ByteBuffer.allocate(BUFFER_SIZE);
			((Buffer) trackBuffers[t]).limit(0);
		}
		
		// Uses the output rate field; the loop's local sampleRate is out of scope here.
		sampleBuffer.allocate(sampleRate);
	}

	/**
	 * True when every channel buffer of an active track holds at least a full chunk (2048 bytes);
	 * with no active track it is true.
	 */
	public boolean isDrained() {
		
		for (int c = 0; c < trackBuffers.length; c += 1) {

			if (!trackActive[c / outputChannels]) {
				continue;
			}

			if (trackBuffers[c].remaining() < chunkBuffer.length) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Output rate: the target for resampling, the block time step and the sample buffer size, so
	 * it must be set before prepareTracks.
	 */
	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	/**
	 * Takes milliseconds and stores microseconds.
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime * 1000L;
	}

	/**
	 * Starts the decoder on first use and keeps it running afterwards.
	 */
	private MediaCodec acquireCodec(int t, AudioDecoder codec)
			throws IOException {

		if (!codec.isStarted()) {
			codec.start();
		}

		return codec.getCodec();
	}

	/**
	 * Reuses the decoder of the current track; otherwise it releases the decoder of the previously
	 * active track and starts this one, so a track that comes back is started again.
	 */
	private MediaCodec switchCodec(int t, AudioDecoder codec)
			throws IOException {
		if (t == activeTrack) {
			return codec.getCodec();
		}

		if (activeTrack != -1) {
			trackTranscoders[activeTrack].releaseCodec();
		}

		activeTrack = t;

		codec.start();
		return codec.getCodec();
	}

	/**
	 * Returns the shared mixBuffer, which the next call overwrites.
	 */
	public byte[] mix(ByteOrder nextSampleOrder) {
		if ( smoothMix ) {
			return mixSmoothed(nextSampleOrder);
		} else {	
			return mixWithSampleBuffer(nextSampleOrder);
		}		
	}
	
	/**
	 * First sound track at or after currentIndex, or null when none follows.
	 */
	private AudioData findNextSoundTrack(List<AudioData> tracks,
			int currentIndex) {
		for (int t = currentIndex; t < tracks.size(); t++) {
			AudioData track = tracks.get(t);
			if (track.isSoundTrack()) {
				return track;
			}
		}
		return null;
	}

	/**
	 * Scratch list reused for every downmixed sample and cleared before each use.
	 */
	List<Integer> pendingSamples = new ArrayList<Integer>();

	/**
	 * Integer mean truncated toward zero: 100, -50 and 3 give 53 / 3 = 17. Null or empty input
	 * gives 0.
	 */
	private int averageSamples(List<Integer> samples) {
		int result = 0;
		if ((samples != null) && (samples.size() != 0)) {
			for (int i : samples) {
				result += i;
			}
			result /= samples.size();
		}
		return result;
	}

	/**
	 * Appends a chunk to track buffer t and compacts it, so unread data always starts at position
	 * 0 and limit is the unread length. It returns true once that length reaches a full output
	 * block.
	 */
	private boolean appendSamples(int t, int audioTrackIndex, ByteOrder order,
			byte[] sampleBuffer) {
		
		boolean result = false;
		
		ByteBuffer byteBuffer = trackBuffers[t];
		
		// New data takes the decoder's byte order.
		byteBuffer.order(order);

		// Grows the buffer when the unread bytes plus the chunk exceed its capacity.
		boolean resized = resizeTrackBuffer(t, byteBuffer.capacity(),
				byteBuffer.remaining() + sampleBuffer.length, order);
		
		if (resized) {
			byteBuffer = trackBuffers[t];
		}
		
		// An empty buffer is simply refilled from index 0.
		if (!byteBuffer.hasRemaining()) {
			
			if (!resized) {
				byteBuffer.limit(sampleBuffer.length);
				byteBuffer.position(0);
			}
			
			byteBuffer.put(sampleBuffer);
			byteBuffer.position(0);
		} else {
			// Moves unread bytes to the front through tempBuffer before appending. After growth,
			// resizeTrackBuffer has already placed them there.
			int bytesInBuffer = byteBuffer.remaining();
			
			if (!resized) {
				byteBuffer.get(tempBuffer, 0, bytesInBuffer);
				byteBuffer.limit(bytesInBuffer + sampleBuffer.length);
				byteBuffer.position(0);

				byteBuffer.put(tempBuffer, 0, bytesInBuffer);
			}
			
			byteBuffer.put(sampleBuffer);
			byteBuffer.position(0);
			
			// Flags backpressure when one more chunk of this size would not fit: capacity 131072,
			// 60000 unread and 40000 new gives 140000 > 131072.
			if (bytesInBuffer + sampleBuffer.length * 2 > byteBuffer.capacity()) {
				needsFill[audioTrackIndex] = true;
			}
			
		}

		if (byteBuffer.limit() >= outputChannels * 2048) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Allocates exactly the desired capacity with no headroom, copies the unread bytes to the
	 * front and leaves the position after them so that the caller's put appends. It returns false
	 * without changes when the buffer is already large enough.
	 */
	private boolean resizeTrackBuffer(int t, int currentCapacity, int desiredCapacity, ByteOrder order) {
		
		if (currentCapacity < desiredCapacity) {
			
			ByteBuffer byteBuffer = trackBuffers[t];
			int remaining = byteBuffer.remaining();
			
			if ( tempBuffer.length < desiredCapacity) {
				tempBuffer = new byte[desiredCapacity];
			}
			
			byteBuffer.get(tempBuffer, 0, remaining);
			byteBuffer = ByteBuffer.allocate(desiredCapacity);
			trackBuffers[t] = byteBuffer;
			byteBuffer = trackBuffers[t];
			// A new ByteBuffer is big-endian, so the caller's order is applied again.
			byteBuffer.order(order);
			byteBuffer.limit(desiredCapacity);
			byteBuffer.position(0);
			byteBuffer.put(tempBuffer, 0, remaining);
			
			return true;
		}
		
		return false;
	}
}
