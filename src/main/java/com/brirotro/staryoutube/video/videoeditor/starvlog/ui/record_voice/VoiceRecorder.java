/*
 * Captures microphone audio to a raw PCM file and turns it into an AAC track in an MP4 that is
 * added to the current project. prepare must run first: it takes the project, the start offset and
 * the raw and output paths in the project's audio directory, deleting any old raw file.
 * startRecording opens a 44100 Hz mono 16-bit AudioRecord and a thread that appends reads to the
 * raw file; releaseRecorder clears the flag and joins that thread before releasing the recorder.
 * stopRecording then encodes through VoiceEncodeTask and reports back via SaveResultObserver and
 * handleResult, or discards when nothing was recorded.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.record_voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import unnamed.Logger;
import unnamed.MusicSorter;
import unnamed.ProjectHolder;
import io.reactivex.Single;
import unnamed.StorageUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.Schedulers;

public class VoiceRecorder extends ProjectHolder<RecordVoiceFragment> {
	
    /**
     * Minimum buffer the platform reports for the same rate, channel and encoding as
     * startRecording; it sizes both the AudioRecord and each read chunk.
     */
    private static final int BUFFER_SIZE =
            AudioRecord.getMinBufferSize(44100,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    String outputPath;
	private AudioRecord audioRecord;
	private Thread recordingThread;
	private String rawPath;
	/**
	 * Read by the capture thread on each loop pass and cleared from the main thread, hence
	 * volatile.
	 */
	private volatile boolean recording;
	/**
	 * Encoded length in milliseconds, set by encodeToMp4 from the bytes it read; zero until an
	 * encode succeeds.
	 */
	int duration = 0;
	/**
	 * Set on each successful start and never cleared in this class; it decides whether
	 * stopRecording saves or discards.
	 */
	private boolean hasRecorded;
    VideoProject project;
    int startOffset;

    VoiceRecorder() {}

	final boolean encode() {
        return encodeToMp4(rawPath, outputPath);
    }

    final int nextSoundIndex() {
        // One more than the current sound count, so two existing sounds give 3.
        return project.getSoundList().size() + 1;
    }

    private void saveRecording() {
        getView().showProgress(R.string.processing);
        SaveResultObserver observer = new SaveResultObserver(this);
        // Encoding runs on the I/O scheduler and the result arrives on the main thread, where the
        // observer hides the progress and calls handleResult.
        Single.create(new VoiceEncodeTask(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.ioScheduler())
                .subscribe(observer);
        addDisposable(observer);
    }

	final void writeRawAudio() {
		final byte audioData[] = new byte[BUFFER_SIZE];
		FileOutputStream os = null;
		try {
			// Opened in append mode, so repeated record toggles after one prepare accumulate into
			// the same raw file; only prepare deletes it.
			os = new FileOutputStream(rawPath, true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (os != null) {
			try {
				// Also stops once getView().getActivity() is finishing.
				while (recording && !getView().getActivity().isFinishing()) {
					// read blocks until data is available and returns at most BUFFER_SIZE bytes.
					final int read = audioRecord.read(audioData, 0, audioData.length);
					// Either error code ends the thread immediately; the finally block still
					// closes the file.
					if (read == AudioRecord.ERROR_INVALID_OPERATION ||
                            read == AudioRecord.ERROR_BAD_VALUE) {
						Logger.error("Error reading audio data!");
						return;
					}
					// A zero or other negative result writes nothing and the loop reads again.
					if (read > 0) {
						os.write(audioData, 0, read);
					}
				}
			} catch (IOException e) {
				Logger.error("Error saving recording. " + e.getMessage());
			} finally {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	void startRecording() {
        // The format here must match what encodeToMp4 assumes: 44100 samples per second, one
        // channel, two bytes per sample.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                BUFFER_SIZE);
        // On failed initialisation the fragment's session state is reset and an error dialog
        // shown; no thread is started.
        if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            getView().finishActivity();
            getView().showErrorDialog(R.string.voice_recorder_init_error);
            return;
        }
        recordingThread = new Thread(new RecordingRunnable(this));
		audioRecord.startRecording();
		// The flag is set before the thread starts so the capture loop's first check sees it true.
		recording = true;
		hasRecorded = true;
		recordingThread.start();
	}

    void stopRecording() {
        getView().finishActivity();
        if (hasRecorded) {
            // finishActivity above has already cleared recording and released the AudioRecord, so
            // the capture loop exits. The thread is joined so the raw file is complete, then its
            // reference is dropped.
            joinRecordingThread();
            recordingThread = null;
            saveRecording();
        } else {
            discard();
        }
    }

	void discard() {
        // Deletes the raw capture and ends editing through the fragment; used by cancel, by
        // stopRecording with nothing recorded and after a failed save.
        StorageUtils.deleteFile(rawPath);
        getView().getProgressDialog();
	}

    VideoProject getProject() {
        return project;
    }

    int getStartOffset() {
        return startOffset;
    }

    /**
     * Does nothing when no AudioRecord is held, so the repeated calls from finishActivity and
     * onPause only release once.
     */
    void releaseRecorder() {
        if (audioRecord != null) {
            // Clearing the flag before stop lets the capture loop exit after its current read,
            // which is awaited before the recorder is released.
            recording = false;
            joinRecordingThread();
            audioRecord.stop();
            audioRecord.release();
            // Nulling the field lets the next startRecording create a fresh AudioRecord.
            audioRecord = null;
        }
    }

	void prepare(final int startOffset) {
        project = EditorSession.getInstance()
                .getCurrentProject(getView().getActivity());
        // Without a project the fragment ends editing and the offset and paths keep their earlier
        // values.
        if (project == null){
            Logger.logException(new RuntimeException("VideoProjectScope.getActiveProject() is empty!"));
            getView().getProgressDialog();
            return;
        }
        this.startOffset = startOffset;
        (new File(StorageUtils.getAudioDir(project.getId()))).mkdirs();
        // The raw file has a fixed name in the project's audio directory and is deleted because
        // capture appends to it.
        rawPath = StorageUtils.getAudioDir(project.getId()) + "/audiorecord.raw";
        StorageUtils.deleteFile(rawPath);
        final String fileName = StorageUtils.voiceFileName(".mp4");
        outputPath = StorageUtils.getAudioDir(project.getId()) + "/" + fileName;
	}

	/**
	 * Streams the raw 16-bit mono PCM through an AAC-LC encoder at 128000 bit/s into a one-track
	 * MP4, deleting any old output first. Each outer pass fills every free input buffer, then
	 * drains all ready output, until the encoder emits end of stream. Any exception is logged,
	 * resources are released and false is returned.
	 */
	private boolean encodeToMp4(String srcPath, String destPath) {
		FileInputStream fis = null;
		MediaMuxer muxer = null;
		MediaCodec codec = null;
		try {
            final File f = new File(srcPath);
            fis = new FileInputStream(f);
            StorageUtils.deleteFile(destPath);
			muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

			MediaFormat outputFormat = MediaFormat.createAudioFormat(
					MediaFormat.MIMETYPE_AUDIO_AAC,
					44100,
					1);
			outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
			codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
			codec.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			codec.start();

			ByteBuffer[] codecInputBuffers  = codec.getInputBuffers();
			ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();

			MediaCodec.BufferInfo outBuffInfo = new MediaCodec.BufferInfo();

			byte[] tempBuffer = new byte[88200];
			boolean hasMoreData = true;
			double presentationTimeUs = 0;
			int audioTrackIdx = 0;
			int totalBytesRead = 0;
			do {
				int inputBufIndex = 0;
				while (inputBufIndex != -1 && hasMoreData) {
					// The timeout is 5000 microseconds; a result of -1 means no input buffer came
					// free and ends this filling pass.
					inputBufIndex = codec.dequeueInputBuffer(5000L);

					if (inputBufIndex >= 0) {
						ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];
						((Buffer) dstBuf).clear();

						// After clear, the read is capped at the input buffer's limit so each
						// chunk fits the codec buffer.
						int bytesRead = fis.read(tempBuffer, 0, dstBuf.limit());
						if (bytesRead == -1) {
							hasMoreData = false;
							// At end of file an empty buffer flagged end-of-stream is queued with
							// the last computed timestamp.
							codec.queueInputBuffer(inputBufIndex, 0, 0, (long) presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
						} else {
							totalBytesRead += bytesRead;
							dstBuf.put(tempBuffer, 0, bytesRead);
							codec.queueInputBuffer(inputBufIndex, 0, bytesRead, (long) presentationTimeUs, 0);
							// Timestamp of the next buffer from bytes so far at two bytes per
							// sample: 4410 bytes give 2205 samples, 1000000 × 2205 / 44100 = 50000
							// microseconds. The first buffer is queued at 0.
							presentationTimeUs = 1000000l * (totalBytesRead / 2) / 44100;
						}
					}
				}
				int outputBufIndex = 0;
				// Draining continues until the encoder has nothing ready within the timeout.
				while (outputBufIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
					outputBufIndex = codec.dequeueOutputBuffer(outBuffInfo, 5000L);

					if (outputBufIndex >= 0) {
						ByteBuffer encodedData = codecOutputBuffers[outputBufIndex];
						((Buffer) encodedData).position(outBuffInfo.offset);
						((Buffer) encodedData).limit(outBuffInfo.offset + outBuffInfo.size);
						// Non-empty codec config data is dropped, since the muxer gets it through
						// the track format added on INFO_OUTPUT_FORMAT_CHANGED.
						if ((outBuffInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0
								&& outBuffInfo.size != 0) {
							codec.releaseOutputBuffer(outputBufIndex, false);
						} else {
							// MediaMuxer needs addTrack and start before any writeSampleData, so
							// this relies on the format change arriving before the first encoded
							// sample.
							muxer.writeSampleData(audioTrackIdx, codecOutputBuffers[outputBufIndex], outBuffInfo);
							codec.releaseOutputBuffer(outputBufIndex, false);
						}

					} else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
						MediaFormat format = codec.getOutputFormat();
                        Logger.debug("Output format changed: " + format);
                        // The single audio track is added and the muxer started here.
                        audioTrackIdx = muxer.addTrack(format);
						muxer.start();
					} else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        Logger.error("Output buffers changed during encode!");
						// The cached output array is refreshed so later indices map to the current
						// buffers.
						codecOutputBuffers = codec.getOutputBuffers();
					} else if (outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {

					} else {
                        Logger.error("Unknown return code from dequeueOutputBuffer: %d",
                                outputBufIndex);
					}
				}
			} while ((outBuffInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0);
            fis.close();
			muxer.stop();
			muxer.release();
			codec.stop();
			codec.release();
            Logger.verbose("Compression done ...");
            // Milliseconds from the final timestamp: 441000 bytes give 220500 samples, 5000000
            // microseconds, so duration 5000.
            duration = (int)(presentationTimeUs / 1000.0);
			return true;
		} catch (Exception e) {
            Logger.logException(e);
            // Each release swallows its own exception so all three are attempted.
            releaseQuietly(fis, muxer, codec);
            return false;
		}
	}

	private static void releaseQuietly(FileInputStream fis, MediaMuxer muxer, MediaCodec codec) {
		try { if (fis != null) fis.close(); } catch (Exception ignored) { }
		try { if (muxer != null) muxer.release(); } catch (Exception ignored) { }
		try { if (codec != null) codec.release(); } catch (Exception ignored) { }
	}

    /**
     * Skips when there is no thread or when called from the capture thread itself, which could
     * never finish waiting on itself. An interrupt restores the flag and returns without waiting.
     */
    private void joinRecordingThread() {
        final Thread thread = recordingThread;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Runs on the main thread from SaveResultObserver; success finishes the edit, failure deletes
     * the raw capture and ends editing.
     */
    void handleResult(final boolean result) {
        getView().finishActivity();
        if (result) {
            getView().subscribePlayer();
        } else {
            discard();
        }
    }

    /**
     * Wraps the project in a MusicSorter, adds one sound with the given values and commits it.
     */
    final void addSoundToProject(String title,
                           int type,
                           String filePath,
                           long startTime,
                           int duration,
                           int loopStartTime,
                           int loopEndTime,
                           int volumeStart,
                           int volumeEnd) {
        MusicSorter sorter = new MusicSorter();
        sorter.setProject(project);
        sorter.addSound(title, type, filePath, startTime, duration, loopStartTime, loopEndTime,
                volumeStart, volumeEnd);
        sorter.commit();
    }
}
