/*
 * Re-encodes one clip, a list of clips or a whole project into a single MPEG-4 file. Each public
 * transcode overload fills clipList and the clip durations, picks a rotation and an audio mode,
 * then calls runTranscode. runTranscode builds the encoder format, muxer and render pipeline and
 * hands each clip in order to transcodeVideoClip; subclasses do the decoding and frame encoding
 * through configureDecoder, transcodeFrames, prepareEncoder and the release hooks. Audio reaches
 * the muxer per clip (copied by extractAudioClip or re-timed through Sonic in adjustAudioSpeed) or
 * after the video pass (mixed by mixAudioTrack). Fields such as processedDuration,
 * lastTimestampUs, audioOffset and lastPercent carry state between these steps, and the setters
 * must run before a transcode call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.view.Surface;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.vinuxproject.sonic.Sonic;

/**
 * Extracts, decodes, modifies and re-encodes a video file.
 * Save result to another file
 */
public abstract class BaseVideoTranscoder {

    /**
     * Dequeue timeout in microseconds for the audio loops, so each wait lasts at most 10 ms.
     */
    private static final int TIMEOUT_USEC = 10000;
    /**
     * Milliseconds of source timeline already handled in the current run. runTranscode resets it
     * to 0 and grows it by each skipped clip's duration and each transcoded clip's track duration.
     * transcodeVideoClip subtracts it from startTime to find the seek point inside the current
     * clip, and passes it times 1000 as the clip's media time offset.
     */
    protected long processedDuration;
    /**
     * Both audio modes need this: without it neither cloning nor extracting is chosen by the
     * transcode overloads, and adjustAudioSpeed is skipped.
     */
    protected boolean speedEnabled = false;
    /**
     * Passed to transcodeVideoClip for every clip and released in runTranscode's finally block.
     */
    protected FrameWriter frameWriter;
    /**
     * Stopped and released at the end of every run; an IllegalStateException from stop is logged
     * so that release still happens.
     */
    protected MediaCodec videoEncoder;
    protected MediaCodec audioEncoder;
    /**
     * Audio encoder that runTranscode creates only when extracting audio; mixAudioTrack consumes
     * it and stops and releases it in its finally block, so it can't be reused after mixing.
     */
    protected MediaCodec auxCodec;
    /**
     * Created anew by each runTranscode call, written by all three audio paths and the frame
     * pipeline, then stopped, released and set to null by releaseMuxer.
     */
    protected MediaMuxer muxer;
    /**
     * Muxer track that every audio write in this class targets.
     */
    protected int audioTrackIndex;
    protected int bufferCount;
    /**
     * Presentation time in microseconds of the last audio sample written. It keeps audio
     * timestamps non-decreasing across clips: extractAudioClip and adjustAudioSpeed advance it,
     * and mixAudioTrack restarts it at 0.
     */
    private long lastTimestampUs;
    /**
     * Checked after every clip; once true, runTranscode stops before the next clip. Reset to false
     * at the start of each run.
     */
    protected boolean durationReached;
    protected boolean enabled = true;
    /**
     * Audio format for output file.
     */
    protected MediaFormat audioFormat;
    /**
     * runTranscode rejects speeds below 0.3 or above 3.0. If it is a RangedSpeedSetting,
     * adjustAudioSpeed applies the speed only inside its start and end times.
     */
    protected FrameFilter speedSetting;
    /**
     * Microsecond position of the per-clip audio. Per-clip audio is written only while it is above
     * 0, and after each clip it is matched with lastTimestampUs by taking whichever of the two is
     * larger.
     */
    protected long audioOffset;
    protected long audioTimeOffset = 0;
    protected boolean debugEnabled = false;
    /**
     * Each transcode overload sets this before runTranscode; it takes part in choosing the audio
     * mode and gates the speed-adjusted audio path.
     */
    protected boolean hasAudioTrack;
    /**
     * Start of the output range in milliseconds; 0 means the output starts at the beginning of the
     * first clip.
     */
    protected long startTime;
    /**
     * End of the output range in milliseconds; 0 means no end limit, so maxDuration falls back to
     * totalDuration.
     */
    protected long endTime;
    /**
     * The clip loop and both audio loops poll this. If it is still true when runTranscode ends,
     * the output file is deleted and the flag is cleared for the next run.
     */
    protected boolean cancelled;
    /**
     * Video bit rate in bits per second (3,000,000 by default), passed to buildVideoFormat along
     * with frameRate and keyFrameInterval.
     */
    protected int bitRate = 3000_000;
    protected int frameRate = 30;
    protected int keyFrameInterval = 1;
    protected MediaFormat encoderFormat;
    /**
     * Its frame callback receives each clip's displayed rotation, and mixAudioTrack stops after
     * its first written sample unless isFlag() returns true.
     */
    protected FrameCallbackHolder progressTracker = new FrameCallbackHolder();
    /**
     * Recomputed per run as frameRate / 1e6, so the default 30 gives 0.00003.
     */
    protected double frameInterval;
    /**
     * Set only by transcode(VideoProject). It turns on per-clip flipping, the clip rotation angle,
     * offset rotation and the rotated-clip scale branch in transcodeVideoClip.
     */
    private boolean projectMode;

    /**
     * Clips in output order. transcode(VideoProject) copies the project's list so that insertIntro
     * can put an intro clip at index 0.
     */
    private List<VideoClip> clipList;
    private Context appContext;

    /**
     * Target file of the muxer; deleted when the run ends cancelled.
     */
    private String outputPath;
    /**
     * Encoded width and height before the orientation swap in runTranscode; setOutputSize swaps
     * them for 90 or 270 degree rotation hints.
     */
    private int width;
    private int height;
    private int filterType;
    private LayoutHelper filterManager;
    private ProgressListener progressListener;
    /**
     * Sum of all clip durations in milliseconds, set by computeClipDurations. It caps maxDuration
     * and is the mixer's end time when no earlier end applies.
     */
    private long totalDuration;
    /**
     * Denominator of both progress formulas: endTime when it is positive and shorter than
     * totalDuration, otherwise totalDuration.
     */
    private long maxDuration;
    /**
     * Highest percent reported so far; listeners get a new value only when it is at least one more
     * than this.
     */
    private int lastPercent;
    /**
     * Share of the progress bar given to video: 100 by default, 90 when audio is mixed after the
     * video pass, 50 when speed change is active. reportAudioProgress fills the rest, from this
     * value up to 100.
     */
    private int percentStart = 100;
    private BlendMode scaleMode = BlendMode.NORMAL;
    private VideoFilter videoFilter;
    private boolean antiAlias = true;
    /**
     * computeScreenSize honours this only while filterManager.allowsOverscan() also returns true.
     */
    private boolean cropToFit;
    private LayoutHelper.AspectRatio orientation = LayoutHelper.AspectRatio.LANDSCAPE;
    private VideoProject project;
    /**
     * Becomes true after the first clip that is really transcoded, so that clips are skipped by
     * start time only at the front of the list.
     */
    private boolean clipStarted = false;
    /**
     * When the theme has an intro, insertIntro puts an intro clip in front of the clips.
     */
    private VideoTheme transition = VideoTheme.NONE;
    private boolean flipVideo;
    private float filterIntensity = 1.0f;
    /**
     * When false, the project's sound list is left out of the mix and the mixer gets
     * setSkipVolume(true); it also feeds the canCloneAudioTrack checks.
     */
    private boolean includeSound = true;
    private boolean watermarkEnabled;
    /**
     * MIME type of the AAC encoder created for mixing and of the format built by
     * createAudioFormat.
     */
    private String audioMime = "audio/mp4a-latm";
    private int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    /**
     * Sample rate in Hz for the mixer and the mixed-audio encoder; adjustAudioSpeed uses the
     * source track's own rate instead.
     */
    private final int sampleRate = 48000;

    BaseVideoTranscoder(Context context, VideoProject project) {
        // The application context is kept rather than the caller's context; a failed project
        // refresh is only logged, so construction still succeeds.
        appContext = context.getApplicationContext();
        this.project = project;
        filterManager = LayoutHelper.getInstance();
        try {
            this.project.refresh();
        } catch (SQLException e) {
            Logger.error(e);
        }
    }

    /**
     * Chooses the implementation by API level: VideoTranscoder from Lollipop (API 21) on,
     * LegacyTranscoder below it.
     */
    public static BaseVideoTranscoder createTranscoder(Context context, VideoProject project) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                new VideoTranscoder(context, project) :
                new LegacyTranscoder(context, project);

    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setCancelled(boolean isCancelled) {
        Logger.info("cancel task %s", isCancelled);
        this.cancelled = isCancelled;
    }

    public void setSpeedEnabled(boolean speedEnabled) {
        this.speedEnabled = speedEnabled;
    }

    public void setIncludeSound(boolean includeSound) {
        this.includeSound = includeSound;
    }

    public void setFlipVideo(boolean flipVideo) {
        this.flipVideo = flipVideo;
    }

    /**
     * Draws the free version's watermark over the output.
     */
    public void setWatermarkEnabled(boolean watermarkEnabled) {
        this.watermarkEnabled = watermarkEnabled;
    }

    /**
     * Throws once the counter reaches 100. Callers call this before incrementing and reset the
     * counter after a successful queue, so the limit counts consecutive idle polls.
     */
    private static void checkRetryLimit(int counter) throws Exception {
        if (counter >= 100) {
            throw new Exception("many tries for encoding");
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    private Point computeScreenSize() {
        // Output size depends on width, height and orientation; crop-to-fit applies only when the
        // layout helper allows overscan.
        return ClipUtils.computeOutputSize(this.width, this.height, orientation, cropToFit && filterManager.allowsOverscan());
    }

    public void setVideoFilter(VideoFilter videoFilter) {
        this.videoFilter = videoFilter;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * @param startTime is in milliseconds
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setScaleMode(BlendMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    /**
     * @param outputVideoTime time in milliseconds from the beginning of the clip list
     */
    protected void reportVideoProgress(long outputVideoTime) {
        // A positive startTime shifts the zero point. The range is endTime minus startTime, or
        // maxDuration minus startTime when endTime is 0. Example: startTime 0, endTime 0,
        // maxDuration 20000, percentStart 90 and outputVideoTime 5000 give 5000 * 90 / 20000 = 22.
        long offset = startTime > 0 ? startTime : 0;
        long duration = endTime > 0 ? endTime - startTime : maxDuration - startTime;
        int progress = (int) ((outputVideoTime - offset) * percentStart / duration);
        // The percent is remembered only when a listener is set, so without one every later call
        // passes this check again.
        if (progress >= lastPercent + 1) {
            if (progressListener != null) {
                progressListener.onProgress(progress);
                lastPercent = progress;
            }
            if (debugEnabled) {
                Logger.debug("Percents: " + progress + " globalTime: " + outputVideoTime);
            }
        }

    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    private void setAudioFormat(AudioMixer.AudioParams audioParams) {
        this.audioFormat = createAudioFormat(audioParams);
    }

    public void setFilterIntensity(float filterIntensity) {
        this.filterIntensity = filterIntensity;
    }

    private void setEncoderFormat(int width, int height) {
        this.encoderFormat = createVideoFormat(width, height);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setOrientation(LayoutHelper.AspectRatio orientation) {
        this.orientation = orientation;
    }

    /**
     * Sets the size of the encoded video. Width and height are swapped for a rotation hint of 90 or 270.
     *
     * @param rotatedWidth  is a result video width after rotation
     * @param rotatedHeight is a result video height after rotation
     * @param rotationHint  is a clip rotation hint. Usually 90 or 270
     */
    public void setOutputSize(int rotatedWidth, int rotatedHeight, int rotationHint) {
        // The rotation hint describes the source, so a 90 or 270 hint swaps the sizes. Example:
        // 1080x1920 with hint 90 stores width 1920 and height 1080.
        if (rotationHint == 90 || rotationHint == 270) {
            setWidth(rotatedHeight);
            setHeight(rotatedWidth);
        } else {

            setWidth(rotatedWidth);
            setHeight(rotatedHeight);
        }
    }

    private void loadClips(VideoProject project) {
        // The project's list is copied, so inserting the intro changes only this transcoder's
        // list.
        clipList = new ArrayList<>();
        clipList.addAll(project.getClipList());
    }

    /**
     * Runs in transcode(VideoProject)'s finally block, even after a failure, and calls refresh on
     * every clip after transcodeVideoClip has changed offsets and rotation during the run.
     */
    private void finishProject(VideoProject project, MusicSorter sorter) throws SQLException {
        refreshClips(project.getClipList());
        project.recountVideoDuration();
        SubtitleManager.setProject(project);
        sorter.release();
    }

    public void setTransition(VideoTheme resName) {
        this.transition = resName;
    }

    public void setSpeedSetting(FrameFilter speedSetting) {
        this.speedSetting = speedSetting;
    }

    /**
     * Both values are in milliseconds; an endTime of 0 leaves the end open.
     */
    public void setTimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Refreshes every clip in turn; the first SQLException stops the loop and reaches the caller.
     */
    private void refreshClips(Collection<VideoClip> clips) throws SQLException {
        for (VideoClip clip : clips) {
            clip.refresh();
        }
    }

    public void setProgressTracker(FrameCallbackHolder progressTracker) {
        this.progressTracker = progressTracker;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    /**
     * Wraps the message in an unchecked RuntimeException so it can be thrown from methods that
     * declare no exceptions.
     */
    protected static void fail(String message) {
        throw new RuntimeException(message);
    }

    private void mixAudioTrack(MediaCodec audioEncoder, List<AudioData> audioData) throws Exception {
        // Mixes every AudioData through AudioMixer into PCM, feeds it to the given encoder and
        // writes the encoded audio to the muxer, alternating one input step and one output step
        // per pass until the encoder reports end of stream, cancellation, or the tracker stop.
        Logger.info("new mix audio track; audio data size: %d", audioData.size());
        // Mixed timestamps restart from the mixer position, so the monotonic check below must not
        // compare against times from an earlier path.
        lastTimestampUs = 0;
        // These arrays are only used below Lollipop; newer API levels fetch each buffer by index.
        ByteBuffer[] audioDecoderInputBuffers = audioEncoder.getInputBuffers();
        ByteBuffer[] audioDecoderOutputBuffers = audioEncoder.getOutputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int encoderRetryCount = 0;
        AudioMixer extractor = new AudioMixer(appContext, audioData);
        // Clip and sound sources are added even without sound; skip-volume is set when
        // includeSound is false.
        extractor.setSkipVolume(!includeSound);
        extractor.sortTracks();

        try {
            // endTime limits the mix only once processedDuration has reached it. Example: endTime
            // 10000 and processedDuration 12000 give 10000; endTime 10000 and processedDuration
            // 8000 give totalDuration.
            if (endTime != 0
                    && processedDuration >= endTime) {
                extractor.setEndTime(endTime);
            } else {
                extractor.setEndTime(totalDuration);
            }

            // Seeks the mixer so mixed audio starts at the same source time as the video.
            if (startTime > 0) {
                extractor.seekTo(startTime);
            }
            extractor.setSampleRate(sampleRate);
            // audioFormat here is the encoder output format stored by createAudioEncoder, so the
            // mixer produces as many channels as the encoder expects.
            int channelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            extractor.prepareTracks(channelCount);
            while (!cancelled) {
                // Input is fed only while the mixer has data; after that the loop only drains
                // encoder output.
                if (!extractor.isFinished()) {
                    int inputBufIndex = audioEncoder.dequeueInputBuffer(10000);
                    // Any index other than INFO_TRY_AGAIN_LATER is treated as a usable input
                    // buffer.
                    if (inputBufIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                        ByteBuffer inputBuffer;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            inputBuffer = audioEncoder.getInputBuffer(inputBufIndex);
                        } else {
                            inputBuffer = audioDecoderInputBuffers[inputBufIndex];
                        }
                        inputBuffer.position(0);
                        // One mixFrame call plus up to five more, stopping early once the mixer
                        // reports drained, so each input buffer can hold up to six frames.
                        extractor.mixFrame();
                        if (!extractor.isDrained()) {
                            for (int i = 0; i < 5; i++) {
                                extractor.mixFrame();
                                if (extractor.isDrained()) break;
                            }
                        }

                        // The mixed bytes follow the input buffer's byte order.
                        byte[] mixedChunk = extractor.mix(inputBuffer.order());

                        // After this chunk is produced, a finished mixer means an empty buffer
                        // flagged end of stream is queued instead, which later makes the encoder
                        // emit its end-of-stream output.
                        if (!extractor.isFinished()) {
                            inputBuffer.put(mixedChunk, 0, mixedChunk.length);
                            // Input timestamps are 0 because output timestamps are rewritten from
                            // the mixer position when written.
                            audioEncoder.queueInputBuffer(inputBufIndex, 0, mixedChunk.length, 0, 0);
                        } else {
                            audioEncoder.queueInputBuffer(inputBufIndex, 0, 0, 0,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            Logger.info("Audio input EOS is detected");
                        }
                    } else {
                        Logger.warn("audio encoder input not available");
                    }

                }
                int encoderStatus = audioEncoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
                // Counts consecutive empty polls: more than 100 in a row, about one second of 10
                // ms waits, aborts the mix. Any real output buffer resets the count.
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    encoderRetryCount++;
                    Logger.debug("try again");
                    if (debugEnabled || encoderRetryCount % 10 == 0) {
                        Logger.debug("try again");
                    }
                    if (encoderRetryCount > 100) {
                        throw new Exception("try count exceed limit");
                    }
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // should happen before receiving buffers, and should only happen once
                    audioFormat = audioEncoder.getOutputFormat();
                    Logger.debug("prepared audio format " + audioFormat);
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // Needed only below Lollipop, where the cached arrays are used instead of
                    // per-index getters.
                    audioDecoderOutputBuffers = audioEncoder.getOutputBuffers();
                    audioDecoderInputBuffers = audioEncoder.getInputBuffers();
                } else {
                    encoderRetryCount = 0;
                    //Perform encoding
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Logger.info("Saw audio output EOS");
                        audioEncoder.releaseOutputBuffer(encoderStatus, false);
                        break;
                    }
                    ByteBuffer encoderBuffer;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        encoderBuffer = audioEncoder.getOutputBuffer(encoderStatus);
                    } else {
                        encoderBuffer = audioDecoderOutputBuffers[encoderStatus];
                    }
                    // Limits the buffer to the encoded bytes, which the muxer reads from position
                    // to limit.
                    encoderBuffer.position(info.offset);
                    encoderBuffer.limit(info.offset + info.size);

                    // Output time is the mixer's playback position minus the start time in
                    // microseconds. Example: position 5,500,000 and startTime 2000 give 3,500,000.
                    info.presentationTimeUs = extractor.getPlaybackPosition() - (startTime * 1000);
                    // keep timestamps monotonic for the muxer
                    if (lastTimestampUs > info.presentationTimeUs) {
                        Logger.info("The next error is ignored: timestampUs < lastTimestampUs for Audio track: "
                                + info.presentationTimeUs + " < " + lastTimestampUs);
                        info.presentationTimeUs = lastTimestampUs;
                    }
                    lastTimestampUs = info.presentationTimeUs;

                    // Buffers timed before the selected start still pass through the encoder but
                    // aren't written.
                    if (info.presentationTimeUs >= 0) {
                        muxer.writeSampleData(audioTrackIndex, encoderBuffer, info);
                    }
                    audioEncoder.releaseOutputBuffer(encoderStatus, false);

                    // Reports audio progress in the range from percentStart to 100.
                    reportAudioProgress(lastTimestampUs);

                    // The loop continues past the first written buffer only while the tracker flag
                    // is set.
                    if (info.presentationTimeUs >= 0 && !progressTracker.isFlag()) {
                        break; //out of while
                    }
                }

            }
        } catch (Exception e) {
            Logger.error(e);
            throw e;
        } finally {
            // Release everything we grabbed.
            extractor.release();
            if (audioEncoder != null) {
                try {
                    audioEncoder.stop();
                } catch (IllegalStateException e) {
                    Logger.error(e);
                }
                audioEncoder.release();
            }
        }
    }

    protected void reportAudioProgress(long lastAudioSampleTime) {
        // Maps the microsecond sample time onto the range from percentStart to 100. Example:
        // percentStart 90, maxDuration 20000 and 10,000,000 µs give 90 + 10000 * 10 / 20000 = 95.
        int progress = percentStart + (int) (lastAudioSampleTime / 1000 * (100 - percentStart) / maxDuration);
        if (progress >= lastPercent + 1) {
            if (progressListener != null) {
                progressListener.onProgress(progress);
                lastPercent = progress;
            }
        }
    }

    public void setCropToFit(boolean cropToFit) {
        this.cropToFit = cropToFit;
    }

    /**
     * Project mode enables the per-clip transforms. Order matters: clips are copied before
     * transitions are regenerated and durations computed, and the intro is inserted last so that
     * it isn't part of the duration pass.
     */
    public void transcode(VideoProject project) throws Exception {
        this.projectMode = true;
        this.project = project;
        this.orientation = project.getOrientation();
        setCropToFit(true);
        loadClips(project);
        TransitionHelper.regenerateTransitions(project);
        MusicSorter mixer = new MusicSorter();
        mixer.setProject(project);
        prepareClips(project, mixer);
        insertIntro();
        // Portrait projects get a 90 degree muxer orientation unless the output is square.
        int rotation = project.isInPortrait() && width != height ? 90 : 0;
        hasAudioTrack = project.isNeedAudioTrack();
        // Cloning needs speed enabled, an audio track and a project that can clone; extracting
        // needs speed enabled, an audio track and a project that can't clone. With speed disabled
        // neither mode is chosen.
        boolean cloneAudioTrack = project.canCloneAudiotrack(includeSound) && speedEnabled && hasAudioTrack;
        boolean extractAudio = speedEnabled && !project.canCloneAudiotrack(includeSound) && hasAudioTrack;
        try {
            runTranscode(rotation, cloneAudioTrack, extractAudio, false);
        } finally {
            finishProject(project, mixer);
        }
    }

    public void transcode(VideoClip clip) throws Exception {
        // Uses the clip's own video width and height as the output size.
        transcode(clip, clip.getVideoWidth(), clip.getVideoHeight());
    }

    public void transcode(VideoClip clip, int width, int height) throws Exception {
        // Single-clip run: the clip list holds only this clip, and its start offset becomes 0.
        clipList = new ArrayList<>(1);
        clipList.add(clip);
        computeClipDurations(clipList);
        int clipRotation = MediaFileUtils.getRotation(clip.getFile());
        // Rotation 90 only for sources tagged 90 or 270, and it is also handed to setOutputSize so
        // width and height are swapped.
        int rotation = 90;
        if (clipRotation != 90 && clipRotation != 270) {
            rotation = 0;
        }
        setOrientation(filterManager.getAspectRatio(width, height));
        setOutputSize(width, height, clipRotation);
        // A square size overrides whatever aspect ratio the layout helper returned.
        if (width == height) {
            orientation = LayoutHelper.AspectRatio.SQUARE;
        }
        hasAudioTrack = MediaFileUtils.clipHasAudio(clip);
        List<VideoClip> clips = new ArrayList<>();
        clips.add(clip);
        boolean cloneAudioTrack = speedEnabled && hasAudioTrack && MediaFileUtils.canCloneAudioTrack(clips, includeSound);
        boolean extractAudio = speedEnabled && !MediaFileUtils.canCloneAudioTrack(clips, includeSound) && hasAudioTrack;
        // Zoom and offsets are reset so the whole frame is encoded unchanged; the finally block
        // calls clip.refresh() afterwards, even on failure.
        clip.setZoomFactor(1.0f);
        clip.setOffsetX(0.0f);
        clip.setOffsetY(0.0f);
        try {
            runTranscode(rotation, cloneAudioTrack, extractAudio, false);
        } finally {
            clip.refresh();
        }
    }

    public void transcode(List<VideoClip> clips, boolean localRotation) throws Exception {
        // The caller's list is used directly rather than copied, and its clips get new durations
        // and start offsets.
        clipList = clips;
        computeClipDurations(clips);
        // Rotation comes from the orientation field, so setOrientation must be called first for
        // portrait output.
        int rotation = orientation == LayoutHelper.AspectRatio.PORTRAIT ? 90 : 0;
        hasAudioTrack = MediaFileUtils.anyClipHasAudio(clips);
        runTranscode(rotation,
                MediaFileUtils.canCloneAudioTrack(clips, includeSound) && speedEnabled && hasAudioTrack,
                speedEnabled && !MediaFileUtils.canCloneAudioTrack(clips, includeSound) && hasAudioTrack,
                localRotation);
    }

    public void transcode(List<VideoClip> clips) throws Exception {
        transcode(clips, false);
    }

    /**
     * Fills durations and start offsets, then updates the project's duration and subtitles before
     * the run.
     */
    private void prepareClips(VideoProject project, MusicSorter mixer) {
        computeClipDurations(project.getClipList());
        project.recountVideoDuration();
        SubtitleManager.setProject(project);
        mixer.release();
    }

    private void computeClipDurations(Collection<VideoClip> clips) {
        // Stores each clip's duration in milliseconds (converted from microseconds) and the sum of
        // the durations before it. Example: 3000, 5000 and 2000 give offsets 0, 3000 and 8000, and
        // totalDuration 10000.
        int sum = 0;
        for (VideoClip clip : clips) {
            try {
                clip.setDuration((int) (MediaFileUtils.getDurationUs(clip.getFile()) / 1000));
            } catch (Exception e) {
                // A failed duration read is only logged; the clip keeps its previous duration,
                // which still counts toward the sum.
                Logger.error(e);
            }
            clip.setSecondsBefore(sum);
            sum += clip.getDuration();
        }
        totalDuration = sum;
    }

    private void insertIntro() {
        if (transition.hasIntro()) {
            // The intro clip goes first and the project's duration grows by the intro length.
            clipList.add(0, VideoTheme.createIntroClip(project, transition));
            project.shiftVideoDuration(transition.getIntroDuration());
        }
    }

    private void extractAudioClip(VideoClip clip, long mediaTimeOffset) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(clip.getFile());
            // Copies the clip's audio as it is with a media offset; the returned value becomes the
            // new lastTimestampUs, so the next clip's audio continues from there.
            lastTimestampUs = MediaFileUtils.copyAudioTrack(extractor, speedSetting, muxer, audioTrackIndex, mediaTimeOffset, startTime * 1000, lastTimestampUs, audioOffset);
        } finally {
            extractor.release();
        }
    }

    private void mixAudio(MediaCodec audioEncoder, List<AudioData> audioData) throws Exception {
        // Runs after the clip loop, so mixed audio is written after all video frames.
        mixAudioTrack(audioEncoder, audioData);
        Logger.debug("finish extract audio");
    }

    /**
     * @param decoder         unused decoder
     * @param encoder         the previously created frame writer
     * @param render          render pipeline of the output surface
     * @param width           surface width
     * @param height          surface height
     * @param rotate          video rotation
     * @param clip            clip to transcode
     * @param last            whether this is the last clip
     * @param cloneAudioTrack copy the clip audio track as is
     * @param rotateLocal     rotate the clip itself
     */
    private void transcodeVideoClip(MediaCodec decoder, FrameWriter encoder, RenderPipeline render, int width, int height, int rotate, VideoClip clip, boolean last, boolean cloneAudioTrack, boolean rotateLocal) throws Exception {
        // Opens the clip and seeks into it when the start time falls inside it, works out
        // rotations, flips, scale and offsets on the render pipeline, configures the decoder,
        // hands frames to transcodeFrames, writes per-clip audio, then advances processedDuration.
        // The finally block releases the subclass resources before the extractor.
        long startPos = System.currentTimeMillis();
        MediaExtractor extractor = null;
        try {
            //Open up current input video
            extractor = MediaFileUtils.openVideoExtractor(clip);
            // Seeking happens only when the start time falls after this clip's start. Example:
            // startTime 7000 and processedDuration 5000 seek to 2,000,000 µs, snapped back to the
            // previous sync frame.
            if (startTime - processedDuration > 0) {
                //do seek before select track
                extractor.seekTo((startTime - processedDuration) * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }

            //Select video track
            int videoIndex = MediaFileUtils.findVideoTrack(extractor);
            // The audio track index is used here only to copy the source audio format when
            // cloning.
            int audioIndex = MediaFileUtils.findAudioTrack(extractor);

            if (videoIndex >= 0) {
                MediaFormat format = extractor.getTrackFormat(videoIndex);
                String mime = format.getString(MediaFormat.KEY_MIME);
                //source media length
                long duration = clip.getDuration() * 1000L;
                Logger.debug("clip duration " + duration);

                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    duration = format.getLong(MediaFormat.KEY_DURATION);
                    Logger.debug("get duration from videoFormat " + duration);
                }
                Logger.debug("mime type: " + "\"" + mime + "\"");
                Logger.debug("track IDs: video " + videoIndex + " audio " + audioIndex);
                extractor.selectTrack(videoIndex);
                if (cloneAudioTrack && audioIndex >= 0) {
                    this.audioFormat = extractor.getTrackFormat(audioIndex);
                }


                //Calculate "real" rotation
                int videoWidth = rotate == 90 ? height : width;
                int videoHeight = rotate == 90 ? width : height;


                int videoTrackWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                int videoTrackHeight = format.getInteger(MediaFormat.KEY_HEIGHT);

                int rotation;
                // Expansion clips are treated as unrotated; other clips use their file's rotation
                // tag.
                if (clip.getType() == VideoClip.TYPE_VIDEO_EXPANSION)
                    rotation = 0;
                else
                    rotation = MediaFileUtils.getRotation(clip.getFile());
                // Below Lollipop a local rotation is stored on the clip. Example: tag 270 with
                // output 90 stores 0.
                if (rotateLocal && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    clip.setRotateAngle((rotation + rotate) % 360);
                Logger.debug("clip rotation " + rotation + "; screen orientation " + rotate + "; duration " + duration);

                // displayedRotation drives the main transform, scaleRotation the scale transform,
                // localRotation the foreground overlay, and videoRotated lets displayedRotation
                // stand in for a missing scaleRotation.
                float displayedRotation = 0;
                float localRotation = 0;
                float scaleRotation = 0;
                boolean videoRotated = false;
                // surface size used for the scale computation
                int surfaceWidth = width;
                int surfaceHeight = height;
                // Local rotation takes its angle from the correction table for both the main and
                // foreground transforms.
                if (rotateLocal) {
                    videoRotated = true;
                    displayedRotation = getRotationCorrection(rotation, rotate);
                    localRotation = displayedRotation;
                } else if (rotate == 0) {
                    if (rotation == 90) {
                        Logger.debug("rotate clip to -90");
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                            displayedRotation = -90f;
                    } else if (rotation == 180) {
                        Logger.debug("rotate clip to 180");
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                            displayedRotation = 180;
                    } else if (rotation == 270) {
                        Logger.debug("rotate clip to 90");
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                            displayedRotation = 90;
                    }
                    if (rotation == 90 || rotation == 270) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            Logger.debug("rotate clip to -90");
                            int swap = videoTrackWidth;
                            videoTrackWidth = videoTrackHeight;
                            videoTrackHeight = swap;
                        } else {
                            Logger.debug("do not rotate clip");
                            surfaceWidth = height;
                            surfaceHeight = width;
                        }
                    }
                } else if (rotate == 90) {
                    if (rotation == 0 || rotation == 180) {
                        Logger.debug("rotate clip to 90");
                        if (rotation != 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                            displayedRotation = -90f;
                        else
                            displayedRotation = 90f;
                        localRotation = 90f;
                        scaleRotation = 90f;
                        videoRotated = true;
                        surfaceWidth = height;
                        surfaceHeight = width;
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                                (rotation == 90 || rotation == 270)) {
                            Logger.debug("rotate clip to 90");
                            displayedRotation = 90;
                        }
                        videoRotated = true;
                        if (rotation == 90) {
                            Logger.debug("rotate foreground layer");
                            localRotation = 90f;
                            scaleRotation = 90f;
                        }
                    }
                } else {
                    // Any other output rotation keeps all angles at 0 but is marked rotated, so
                    // scaleRotation stays 0.
                    videoRotated = true;
                }

                // A scale angle not set above takes the displayed angle for rotated video.
                if (!(scaleRotation > 0) && videoRotated) {
                    scaleRotation = displayedRotation;
                }
                Logger.debug("video size " + videoTrackWidth + "x" + videoTrackHeight + "; screen size " + surfaceWidth + "x" + surfaceHeight + " calculatedRotation=" + displayedRotation);

                //Set output flip matrix and apply it to filters
                int[] flips = getFlipScale(clip, rotate);
                render.getRenderer().getTransform().setFlip(flips[0], flips[1]);
                //rotation matrix

                render.getRenderer().getTransform().setRotation(displayedRotation);

                render.getRenderer().getScaleTransform().setRotation(scaleRotation);
                //same for foreground overlay
                render.getRenderer().getForeground().getTransform().setRotation(localRotation);

                float origX = clip.getOffsetX();
                float origY = clip.getOffsetY();

                if (this.progressTracker.getFrameCallback() != null) {
                    this.progressTracker.getFrameCallback().setRotation((int) displayedRotation);
                }

                // Combines the displayed angle with the clip's own rotation. Example: displayed 90
                // and clip angle 90 give 0; displayed 0 and clip angle 90 give -90.
                if (!rotateLocal && projectMode) {
                    float finalRotation;
                    if (Math.abs(displayedRotation) == 90) {
                        finalRotation = displayedRotation - clip.getRotateAngle();
                    } else {
                        finalRotation = -1 * (displayedRotation + clip.getRotateAngle());
                    }
                    render.getRenderer().setClipRotation(finalRotation);
                }
                render.getRenderer().setZoom(clip.getZoomFactor());


                float[] pair;
                // Local rotation with a portrait track: sizes are passed swapped unless output is
                // 90, and a 270 tag counts as 90.
                if (rotateLocal && videoTrackWidth < videoTrackHeight) {
                    int rw;
                    int rh;
                    if (rotate == 90) {
                        rw = videoTrackWidth;
                        rh = videoTrackHeight;
                    } else {
                        rw = videoTrackHeight;
                        rh = videoTrackWidth;
                    }
                    pair = MediaFileUtils.computeScaleMatrix(
                            rw,
                            rh,
                            videoWidth,
                            videoHeight,
                            rotate,
                            rotation == 270 ? 90 : rotation
                    );
                } else if (projectMode && (clip.getRotateAngle() == 90 || clip.getRotateAngle() == 270)) {
                    pair = MediaFileUtils.computeScaleMatrix(
                            videoTrackHeight,
                            videoTrackWidth,
                            surfaceWidth,
                            surfaceHeight,
                            rotate,
                            rotation
                    );
                } else {
                    pair = MediaFileUtils.computeScaleMatrix(
                            videoTrackWidth,
                            videoTrackHeight,
                            surfaceWidth,
                            surfaceHeight,
                            rotate,
                            rotation == 270 ? 90 : rotation
                    );
                }
                // Scale factors go to the renderer as x and y.
                render.getRenderer().setScale(pair[0], pair[1]);
                Logger.debug("scale " + pair[0] + ";" + pair[1]);

                //apply rotation to offset
                if (projectMode)
                    applyOffsetRotation(clip, displayedRotation, rotate);

                //Set decoder format and start decoder
                Logger.info("decoder format: %s", format.toString());

                // The decoder renders into the pipeline surface, so configuration must come after
                // all transforms are set.
                configureDecoder(mime, format, render.getSurface());

                // The media offset is the microsecond start of this clip in the output.
                transcodeFrames(mime, format, render, extractor, clip, encoder, processedDuration * 1000, last);

                //Copy audio for each clip if found
                if (audioOffset > 0) {
                    if (speedSetting != null && speedSetting.hasSpeedChange() && this.speedEnabled && hasAudioTrack) {
                        adjustAudioSpeed(clip.getFile(), processedDuration * 1000, percentStart);
                    } else if (cloneAudioTrack)
                        extractAudioClip(clip, processedDuration * 1000);
                    // Whichever of the two is later wins, so the next clip's audio never starts
                    // before audio already written.
                    if (audioOffset < lastTimestampUs) {
                        audioOffset = lastTimestampUs;
                    } else {
                        lastTimestampUs = audioOffset;
                    }
                }
                clip.setOffsetX(origX);
                clip.setOffsetY(origY);
                //update and report progress
                reportVideoProgress(clip.getSecondsBefore());
                Logger.debug("percent clip %d", lastPercent);
                Logger.debug("duration %d", processedDuration);

                // duration is in microseconds, so it is divided by 1000 to match
                // processedDuration's milliseconds.
                processedDuration += duration / 1000;
                Logger.debug("new duration %d", processedDuration);
                Logger.debug("extract clip took " + (System.currentTimeMillis() - startPos) + "ms of " + duration + "ms");
            } else {
                // Clips without a video track abort the whole run.
                throw new RuntimeException("No video track found in " + clip.getFile());
            }
        } finally {

            // Subclass per-clip resources are released even if the clip failed.
            releaseResources();

            //Release extractor
            if (extractor != null) {
                extractor.release();
            }
        }
    }

    /**
     * Decodes the clip's frames through the render pipeline into the encoder; mediaTimeOffset is
     * the clip's microsecond start and lastClip is true only for the final list entry.
     */
    protected abstract void transcodeFrames(String mime, MediaFormat format, RenderPipeline render, MediaExtractor extractor, VideoClip clip, FrameWriter encoder, long mediaTimeOffset, boolean lastClip) throws Exception;

    /**
     * Called once per clip before transcodeFrames, with the render pipeline's input surface.
     */
    protected abstract void configureDecoder(String mime, MediaFormat format, Surface surface) throws Exception;

    /**
     * Called once per run after the render pipeline is built and before the first clip.
     */
    protected void onStart() {
    }

    /**
     * Called after every clip in transcodeVideoClip's finally block.
     */
    protected abstract void releaseResources();

    /**
     * Called after encoderFormat is set and before the muxer is created.
     */
    protected abstract void prepareEncoder() throws Exception;

    /**
     * Create and start audio encoder
     *
     * @return started encoder
     */
    private MediaCodec createAudioEncoder(AudioMixer.AudioParams params) throws IOException, IllegalStateException {
        //Setup audio encoder
        setAudioFormat(params);
        // Builds an AAC format from the probed parameters and starts an encoder, then polls its
        // output until the format-changed status appears. Each poll waits up to 100 ms; after 30
        // failed polls the next failure stops the encoder and throws, so the wait is at most about
        // 3.1 s.
        MediaCodec encoder = null;

        encoder = MediaCodec.createEncoderByType(audioMime);
        encoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        //Start encoder
        encoder.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int tryCount = 0;
        while (encoder.dequeueOutputBuffer(info, 100000) != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            if (tryCount < 30) {
                tryCount++;
            } else {
                encoder.stop();
                encoder.release();
                throw new IllegalStateException("Cannot create audio format");
            }
        }
        // The real output format replaces the requested one; mixAudioTrack reads the channel count
        // from it.
        this.audioFormat = encoder.getOutputFormat();
        Logger.debug("audio format " + this.audioFormat);
        return encoder;
    }

    private MediaFormat createVideoFormat(int screenWidth, int screenHeight) {
        // Bit rate, frame rate and key frame interval come from the fields, so their setters must
        // run before runTranscode.
        return MediaFileUtils.buildVideoFormat(screenWidth, screenHeight, this.bitRate, this.frameRate, this.keyFrameInterval);
    }

    private int[] getFlipScale(VideoClip clip, int rotate) {
        // Flipped project clips mirror x when unrotated and y when rotated by 90 or 270; a 90
        // degree output negates both. Example: angle 0 and output 0 give (-1, 1); angle 90 and
        // output 90 give (-1, 1).
        if (!projectMode || !clip.isFlipped()) return new int[]{1, 1};
        int x = clip.getRotateAngle() == 90 || clip.getRotateAngle() == 270 ? 1 : -1;
        int y = clip.getRotateAngle() == 90 || clip.getRotateAngle() == 270 ? -1 : 1;
        if (rotate == 90) {
            x = -x;
            y = -y;
        }
        return new int[]{x, y};
    }

    private int getRotationCorrection(int rotation, int screenRotation) {
        // Table of displayed angles for local rotation, by source tag and output rotation; it
        // differs below Lollipop. Example: tag 270 with output 90 gives 90 from Lollipop on and
        // 180 below it. Any output rotation other than 0 or 90 gives 0.
        int displayedRotation = 0;
        if (screenRotation == 0) {
            if (rotation == 90) {
                displayedRotation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 0 : -90;
            } else if (rotation == 180) {
                displayedRotation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 0 : 180;
            } else if (rotation == 270) {
                displayedRotation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 0 : 90;
            }

        } else if (screenRotation == 90) {
            if (rotation == 0) {
                displayedRotation = 90;

            } else if (rotation == 90) {
                displayedRotation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 90 : 0;

            } else if (rotation == 180) {
                displayedRotation = 90;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    displayedRotation = -90;
                }

            } else if (rotation == 270) {
                displayedRotation = 180;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    displayedRotation = 90;
                }
            }
        }
        return displayedRotation;
    }

    private void applyOffsetRotation(VideoClip clip, float displayedRotation, int screenRotation) {
        // swap offsets into the rotated coordinate space
        float offsetX = clip.getOffsetX();
        float offsetY = clip.getOffsetY();
        if (displayedRotation == 90 ||
                (screenRotation == 90 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                ) {
            float move1 = -clip.getOffsetY();
            float move2 = clip.getOffsetX();
            offsetX = move1;
            offsetY = move2;
        }
        clip.setOffsetX(offsetX);
        clip.setOffsetY(offsetY);
    }

    private MediaFormat createAudioFormat(AudioMixer.AudioParams params) {
        // Uses the fixed 48000 Hz rate and AAC profile, with channel count and bit rate from the
        // probed parameters.
        return MediaFileUtils.buildAudioFormat(audioMime, sampleRate, aacProfile, params.channelCount, params.bitrate);
    }

    /**
     * @param cloneAudio if false do not extract original audio from clips
     */
    private void runTranscode(int rotate, boolean cloneAudio, boolean extractAudio, boolean localRotation) throws Exception {

        // Rejects out-of-range speeds before any codec or file is created. The rest sets up the
        // encoder, muxer and render pipeline, runs the clip loop, then mixes audio, and always
        // releases everything in the finally block.
        if (this.speedSetting != null) {
            if (this.speedSetting.getSpeed() < 0.3) {
                throw new Exception("Speed can not be less than 0.3");
            }
            if (this.speedSetting.getSpeed() > 3.0) {
                throw new Exception("Speed can not be more than 3.0");
            }
        }
        this.frameInterval = (double) this.frameRate / 1E06;
        // Per-run state is reset so one transcoder can run again.
        this.processedDuration = 0;
        this.lastTimestampUs = 0;
        this.lastPercent = 0;
        this.clipStarted = false;
        this.durationReached = false;
        this.percentStart = 100;
        RenderPipeline render = null;
        long startPos = System.currentTimeMillis();
        try {
            // Output size depends on width, height, orientation and crop-to-fit, so those must be
            // set first.
            Point screenSize = computeScreenSize();
            int screenWidth = screenSize.x;
            int screenHeight = screenSize.y;

            Logger.verbose("screen size: " + screenWidth + "x" + screenHeight);
            // The encoder format must exist before prepareEncoder runs.
            setEncoderFormat(screenWidth, screenHeight);
            Logger.info("encoder format: %s", this.encoderFormat.toString());
            prepareEncoder();

            //Setup muxer
            try {
                // Creating the muxer replaces any file at outputPath; an IOException becomes an
                // unchecked exception.
                this.muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException ex) {
                throw new RuntimeException("MediaMuxer creation failed", ex);
            }
            // A non-zero rotation is written as an orientation hint rather than by turning the
            // pixels.
            if (rotate != 0) {
                Logger.debug("set manually screen orientation: %d", rotate);
                this.muxer.setOrientationHint(rotate);
            }

            Logger.debug("output file prepared: %s", outputPath);

            // Audio sources are collected on every run, opening each clip file, even when no
            // mixing follows.
            List<AudioData> audioData = collectAudioData();
            if (extractAudio) {
                // When mixing, video progress takes up to 90% and the mixed audio takes the rest.
                auxCodec = createAudioEncoder(AudioMixer.probeAudioParams(appContext, audioData));
                percentStart = 90;
            }

            boolean hasSpeedSetting = this.speedEnabled && this.speedSetting != null && this.speedSetting.hasSpeedChange();
            if (hasSpeedSetting) {
                // Active speed change lowers the video share to 50%, overriding the 90 set above.
                percentStart = 50;
            }

            Logger.debug("audio info : clone audio track: %s", cloneAudio);

            if (this.videoFilter == null) {
                //Create default filter
                this.videoFilter = FilterFactory.create(scaleMode, TextureType.SAMPLER_EXTERNAL_OES, project);
            }

            float filterScale = filterManager.getFilterScale(this.filterType);
            //Calculate "real" rotation
            int videoWidth = rotate == 90 ? screenHeight : screenWidth;
            int videoHeight = rotate == 90 ? screenWidth : screenHeight;
            Logger.debug("Output surface size: " + videoWidth + "x" + videoHeight);
            render = new RenderPipeline(appContext, project, this.videoFilter, transition, videoWidth, videoHeight, rotate, filterScale);
            render.getRenderer().setOutputSize(videoWidth, videoHeight);
            render.getRenderer().setAntiAlias(antiAlias);
            render.getRenderer().setFlipVideo(flipVideo);
            render.setWatermark(watermarkEnabled);
            if (this.videoFilter instanceof ScalableFilter) {
                ((ScalableFilter) this.videoFilter).setIntensity(filterIntensity);
            }

            onStart();

            //Calculate max duration
            this.maxDuration = (endTime > 0 && endTime < totalDuration) ? endTime : totalDuration;

            Logger.info("Start Transcode cycle");

            int size = clipList.size();
            int secondsProcessed = 0;
            for (int i = 0; i < size && !cancelled; i++) {
                VideoClip clip = clipList.get(i);

                // Clips that end before the start time are skipped, but their durations still
                // count. Example: startTime 12000 and three 5000 ms clips skip the first two
                // (ending at 5000 and 10000), then transcode the third starting 2000 ms in.
                boolean useFastSeek = startTime > 0 && !clipStarted && secondsProcessed + clip.getDuration() < startTime;
                if (useFastSeek) {
                    secondsProcessed += clip.getDuration();
                    this.processedDuration += clip.getDuration();
                    continue;
                }

                // The last-clip flag compares against the full list size, so it is true only for
                // the final entry.
                transcodeVideoClip(videoEncoder, frameWriter, render, screenWidth, screenHeight, rotate, clip, i + 1 == size, cloneAudio, localRotation);
                //seek only once per transcode
                clipStarted = true;
                if (durationReached) {
                    Logger.debug("video duration was reached. break extracting next clip ");
                    break;
                }
            }


            Logger.info("Finish Transcode cycle");
            // Mixed audio is encoded after every video frame has been handed to the encoder.
            if (extractAudio) {
                Logger.debug("audio info : extract audio");
                mixAudio(auxCodec, audioData);
            }

            // Sends 100 at the end even if the progress formulas stopped short of it.
            if (progressListener != null)
                progressListener.onProgress(100);
            Logger.info("Finish Transcode");

        } finally {
            // Subclass encoder resources go first, then the pipeline, frame writer and video
            // encoder, and the muxer last so that nothing writes after it stops.
            releaseEncoderResources();

            if (render != null) {
                render.release();
            }

            if (frameWriter != null)
                frameWriter.release();

            if (videoEncoder != null) {
                try {
                    videoEncoder.stop();
                } catch (IllegalStateException e) {
                    Logger.error(e);
                }
                videoEncoder.release();
            }

            releaseMuxer();
        }
        // A cancelled run deletes the partial file and clears the flag so the transcoder can run
        // again.
        if (cancelled) {
            Logger.debug("Deleting file: %s", new File(outputPath).delete());
            cancelled = false;
        }
        Logger.debug("transcode took %d ms", System.currentTimeMillis() - startPos);
    }


    private void releaseMuxer() {
        // Errors from stop are logged only when not cancelled; the muxer is released and the field
        // cleared either way.
        if (muxer != null) {
            try {
                muxer.stop();
            } catch (Exception e) {
                if (!cancelled) {
                    Logger.error(e);
                }
            } finally {
                muxer.release();
                muxer = null;
            }
        }
    }

    /**
     * Called first in runTranscode's finally block, before the render pipeline and encoders are
     * released.
     */
    protected abstract void releaseEncoderResources();

    /**
     * Re-encodes the audio track of the given file through Sonic, applying the speed setting,
     * and writes it to the muxer after the given offset.
     */
    private void adjustAudioSpeed(String fromPath, long offsetDuration, int percentStart) throws Exception {
        // Decodes the file's audio track, passes the PCM through Sonic with the speed value set
        // per sample time, re-encodes it with the source MIME type and writes it to the muxer from
        // offsetDuration on. The offset is raised to lastTimestampUs so this clip's audio never
        // overlaps earlier audio.
        if (offsetDuration < this.lastTimestampUs) {
            Logger.debug("duration to add %d changed to %d", this.lastTimestampUs, offsetDuration);
            offsetDuration = this.lastTimestampUs;
        }

        // Holds the last extracted sample time; the end-of-stream input buffer reuses it.
        long presentationTimeUs = 0;

        //Open up current input video
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        Sonic sonic = null;
        try {
        extractor.setDataSource(fromPath);

        //Select audio track
        int audioIndex = MediaFileUtils.findAudioTrack(extractor);
        extractor.selectTrack(audioIndex);

        // The source track format replaces audioFormat and supplies rate, channels and bit rate
        // for the new encoder.
        this.audioFormat = extractor.getTrackFormat(audioIndex);
        long lengthUs = audioFormat.getLong(MediaFormat.KEY_DURATION);
        String audioType = audioFormat.getString(MediaFormat.KEY_MIME);
        int sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // Bit rate falls back to 320000 when the track doesn't state one.
        int bitRate = audioFormat.containsKey(MediaFormat.KEY_BIT_RATE) ?
                audioFormat.getInteger(MediaFormat.KEY_BIT_RATE) : 320000;
        int maxInputSize = 0;
        // A missing max input size leaves 0, so the larger PCM chunk size below is requested.
        try {
            maxInputSize = audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        } catch (Exception ignored) {

        }

        decoder = MediaCodec.createDecoderByType(audioType);
        decoder.configure(audioFormat, null, null, 0);
        decoder.start();
        // One chunk is 1024 sample frames of 16-bit PCM for every channel. Example: stereo gives
        // 4096 bytes.
        int sampleSize = 1024 * channelCount * 2;

        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, audioType);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, aacProfile);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        if (maxInputSize < sampleSize) {
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, sampleSize);
        }

        encoder = MediaCodec.createEncoderByType(audioType);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();

        ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
        ByteBuffer[] decoderOutputBuffers = decoder.getOutputBuffers();
        ByteBuffer[] encoderInputBuffers = encoder.getInputBuffers();
        ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();


        long speedFrom;
        long speedTo;
        long speedRangeUs;
        float speedValue;
        // Only a ranged setting uses its speed; any other setting gives speed 1 over the whole
        // track with an open end, shown by speedTo 0.
        if (speedSetting != null && speedSetting instanceof RangedSpeedSetting) {
            speedValue = speedSetting.getSpeed();
            speedFrom = ((RangedSpeedSetting) speedSetting).getStartTime();
            speedTo = ((RangedSpeedSetting) speedSetting).getEndTime();
            speedRangeUs = speedTo - speedFrom;
        } else {
            speedRangeUs = lengthUs;
            speedFrom = 0;
            speedTo = 0;
            speedValue = 1;
        }
        // expected output duration after the speed change
        lengthUs = (long) (lengthUs - speedRangeUs + speedRangeUs / speedValue);

        Logger.debug("set speed for sonic = " + speedValue + "; channel count = " + channelCount + "; sample rate = " + sampleRate);
        sonic = new Sonic(sampleRate, channelCount);
        // Staging array for chunks taken from Sonic, four chunks long, though at most one chunk is
        // taken at a time.
        byte[] buffer = new byte[sampleSize * 4];
        MediaCodec.BufferInfo decodeInfo = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo encodeInfo = new MediaCodec.BufferInfo();
        long totalBufferSize = 0;
        boolean encoderInputDone = false;
        boolean allInputExtracted = false;
        int counter = 0;
        byte[] modifiedSamples = null;
        boolean allDecoded = false;
        float lastPercent = 0;
        int emptySonicReads = 0;
        boolean sonicOutputDone = false;

            // Each outer pass first loops until one chunk is queued to the encoder or input is
            // done, then drains at most one encoder output buffer.
            while (true) {
                if (this.cancelled) {
                    // Cancelling returns at once; the finally block still releases Sonic, both
                    // codecs and the extractor.
                    return;
                }
                //pass data from extractor - decoder - sonic - encoder until one chunk is queued to the encoder
                boolean chunkQueued = false;
                while (!chunkQueued && !encoderInputDone) {
                    //read from extractor input into decoder input
                    if (!allInputExtracted) {
                        int inputBufIndex = decoder.dequeueInputBuffer(TIMEOUT_USEC);
                        if (inputBufIndex >= 0) {
                            ByteBuffer inputBuffer;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                inputBuffer = decoder.getInputBuffer(inputBufIndex);
                            } else {
                                inputBuffer = decoderInputBuffers[inputBufIndex];
                            }
                            // A negative read size means the extractor is exhausted, so an empty
                            // buffer flagged end of stream is queued.
                            int readSize = extractor.readSampleData(inputBuffer, 0);
                            if (readSize < 0) {
                                allInputExtracted = true;
                                readSize = 0;
                            } else {
                                presentationTimeUs = extractor.getSampleTime();
                            }
                            decoder.queueInputBuffer(inputBufIndex, 0, readSize, presentationTimeUs, allInputExtracted ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                            if (!allInputExtracted) {
                                extractor.advance();
                            }
                        } else {
                            Logger.verbose("decoder dequeueInputBuffer returned " + inputBufIndex);
                        }
                    }

                    //read data from decoder and pass it to sonic
                    if (!allDecoded) {
                        int outputBufIndex = decoder.dequeueOutputBuffer(decodeInfo, TIMEOUT_USEC);
                        // The end-of-stream flag is checked before the index, so even a
                        // status-only result can carry it.
                        if ((decodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            Logger.verbose("saw decoder EOS");
                            allDecoded = true;
                        }
                        if (outputBufIndex >= 0) {
                            ByteBuffer decoderOutputBuffer;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                decoderOutputBuffer = decoder.getOutputBuffer(outputBufIndex);
                                // From Lollipop on the copy array grows to the largest decoder
                                // buffer seen so far.
                                if (modifiedSamples == null || modifiedSamples.length < decoderOutputBuffer.capacity()) {
                                    modifiedSamples = new byte[decoderOutputBuffer.capacity()];
                                }
                            } else {
                                decoderOutputBuffer = decoderOutputBuffers[outputBufIndex];
                            }
                            // Buffers with no data are returned at once and the inner loop
                            // restarts.
                            if (decodeInfo.size - decodeInfo.offset <= 0) {
                                decoder.releaseOutputBuffer(outputBufIndex, false);
                                continue;
                            }
                            decoderOutputBuffer.position(0);
                            // decodeInfo.size bytes are copied into the array starting at index
                            // decodeInfo.offset.
                            decoderOutputBuffer.get(modifiedSamples, decodeInfo.offset, decodeInfo.size);

                            decoder.releaseOutputBuffer(outputBufIndex, false);

                            // speedValue is passed for samples timed inside the speed range, where
                            // a speedTo of 0 leaves the range open-ended, and 1 is passed
                            // otherwise.
                            if (speedFrom <= decodeInfo.presentationTimeUs
                                    && (speedTo >= decodeInfo.presentationTimeUs || speedTo == 0)) {
                                sonic.a(speedValue);
                            } else {
                                sonic.a(1f);
                            }

                            sonic.a(modifiedSamples, decodeInfo.size - decodeInfo.offset);
                        } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                decoderOutputBuffers = decoder.getOutputBuffers();
                                int capacity = 0;
                                for (ByteBuffer buffer2 : decoderOutputBuffers) {
                                    if (capacity < buffer2.capacity()) {
                                        capacity = buffer2.capacity();
                                    }
                                }
                                modifiedSamples = new byte[capacity];
                            }
                            Logger.verbose("decoder output buffers have changed.");
                        } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            Logger.verbose("decoder output format has changed to " + decoder.getOutputFormat());
                        } else if (outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            Logger.debug("try again");
                            // Empty decoder polls count toward the shared retry limit of 100.
                            checkRetryLimit(counter);
                            counter++;
                        } else {
                            Logger.verbose("decoder dequeueOutputBuffer returned " + outputBufIndex);
                        }
                    }

                    //Get processed data from sonic and pass it to encoder
                    if (!encoderInputDone) {
                        // Ten empty Sonic reads in a row mean end of output once decoding is done;
                        // before that they count as retries.
                        if (emptySonicReads >= 10) {
                            if (allDecoded) {
                                Logger.debug("sonic Output Done");
                                sonicOutputDone = true;
                            } else {
                                Logger.debug("try again");
                                checkRetryLimit(counter);
                                counter++;
                            }
                        }

                        // Waits while the available chunk is smaller than one chunk and decoding
                        // goes on, or while it is empty, unless output is done. Example: with
                        // 4096-byte chunks, 1000 bytes wait while decoding and are queued once
                        // decoding has finished.
                        int sonicOutputChunk = sonic.a();
                        if (sonicOutputChunk < sampleSize && (!allDecoded || sonicOutputChunk <= 0) && !sonicOutputDone) {
                            if (sonicOutputChunk == 0) {
                                emptySonicReads++;
                            }
                        } else {
                            int inputBufIndex = encoder.dequeueInputBuffer(TIMEOUT_USEC);
                            if (inputBufIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                                ByteBuffer encoderInputBuffer;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    encoderInputBuffer = encoder.getInputBuffer(inputBufIndex);
                                } else {
                                    encoderInputBuffer = encoderInputBuffers[inputBufIndex];
                                }
                                // Chunk size shrinks to the encoder's buffer capacity when that is
                                // smaller, and stays smaller for the rest of the track.
                                if (encoderInputBuffer.capacity() < sampleSize) {
                                    Logger.info("Recalculation of inputBufferSize: %d-->%d", sampleSize, encoderInputBuffer.capacity());
                                    sampleSize = encoderInputBuffer.capacity();
                                }
                                sonicOutputChunk = sonicOutputChunk >= sampleSize ? sampleSize : sonicOutputChunk;
                                sonic.b(buffer, sonicOutputChunk);

                                // Running count of PCM bytes queued; output timestamps are derived
                                // from it.
                                totalBufferSize += sonicOutputChunk;
                                encoderInputBuffer.clear();
                                encoderInputBuffer.put(buffer, 0, sonicOutputChunk);

                                // The end-of-stream flag goes on the chunk queued once Sonic
                                // output is done, which also ends the inner loop for good.
                                encoder.queueInputBuffer(inputBufIndex, 0, sonicOutputChunk, 0,
                                        sonicOutputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                                encoderInputDone = sonicOutputDone;
                                counter = 0;
                            } else {
                                Logger.debug("try again");
                                checkRetryLimit(counter);
                                counter++;
                            }
                            emptySonicReads = 0;
                            chunkQueued = true;
                        }
                    }
                }

                //Get encoded data and write it to muxer
                int encoderOutputBufIndex = encoder.dequeueOutputBuffer(encodeInfo, TIMEOUT_USEC);
                if (encoderOutputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    Logger.debug("try again");
                    checkRetryLimit(counter);
                    counter++;
                    continue;
                }
                if (encoderOutputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    Logger.verbose("encoder output format has changed to " + encoder.getOutputFormat());
                    continue;
                }
                if (encoderOutputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    encoderOutputBuffers = encoder.getOutputBuffers();
                    encoderInputBuffers = encoder.getInputBuffers();
                    continue;
                }
                ByteBuffer encoderOutputBuffer;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    encoderOutputBuffer = encoder.getOutputBuffer(encoderOutputBufIndex);
                } else {
                    encoderOutputBuffer = encoderOutputBuffers[encoderOutputBufIndex];
                }
                encoderOutputBuffer.position(encodeInfo.offset);
                encoderOutputBuffer.limit(encodeInfo.offset + encodeInfo.size);

                // Time comes from PCM bytes queued so far at 2 bytes per sample per channel, plus
                // the offset. Example: 48000 Hz stereo is 192000 bytes per second, so 96000 bytes
                // give offset plus 500000 µs.
                encodeInfo.presentationTimeUs = offsetDuration + (long) ((double) totalBufferSize / (double) (sampleRate * 2 * channelCount) * 1E06);
                // transcodeVideoClip reads this to move audioOffset past this clip's audio.
                this.lastTimestampUs = encodeInfo.presentationTimeUs;
                muxer.writeSampleData(audioTrackIndex, encoderOutputBuffer, encodeInfo);
                encoder.releaseOutputBuffer(encoderOutputBufIndex, false);

                // The local lastPercent shadows the field; the reported value adds the field's
                // percent to this clip's share, scaled by percentStart.
                float currentPercent = (float) encodeInfo.presentationTimeUs / (float) lengthUs * percentStart;
                if (currentPercent >= lastPercent + 1) {
                    if (progressListener != null) {
                        progressListener.onProgress((int) (this.lastPercent + currentPercent));
                    }
                    if (debugEnabled) {
                        Logger.debug("transcode percents " + (this.lastPercent + currentPercent));
                    }
                    lastPercent = currentPercent;
                }

                // Stops once output reaches the estimated re-timed length, even before the
                // encoder's end of stream.
                if (lengthUs <= encodeInfo.presentationTimeUs) {
                    Logger.debug("break encoding by end time. duration " + lengthUs + " presTime " + presentationTimeUs);
                    break;
                }
                if ((encodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Logger.debug("break end of stream");
                    break;
                }
                if (debugEnabled) {
                    Logger.verbose("dequeued " + encodeInfo.size + " bytes of output data.");
                }
            }
        } catch (Exception e) {
            Logger.error(e);
            throw e;
        } finally {
            if (sonic != null) {
                sonic.b();
            }
            if (encoder != null) {
                encoder.stop();
                encoder.release();
            }
            if (decoder != null) {
                decoder.stop();
                decoder.release();
            }
            extractor.release();
        }
        Logger.debug("frame count %d", 0);
    }

    private List<AudioData> collectAudioData() throws Exception {
        // Builds the mixer's source list: the project's sounds when includeSound is true, then one
        // entry per clip with an audio track, starting at the running sum of clip durations.
        // Example: clips of 3000 ms (audio), 5000 ms (none) and 2000 ms (audio) add entries
        // starting at 0 and 8000.
        List<AudioData> audioData;
        if (includeSound) {
            // Copies the sound list, so adding clip tracks below doesn't change the project's
            // list.
            audioData = Collections.list(Collections.enumeration(project.getSoundList()));
        } else {
            audioData = new ArrayList<>();
        }
        int sum = 0;
        Logger.debug("start extract audio");
        for (VideoClip clip : clipList) {
            MediaExtractor audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(clip.getFile());
            int audioIndex = MediaFileUtils.findAudioTrack(audioExtractor);
            if (audioIndex >= 0) {
                AudioData data = new AudioData();
                data.setVolume(clip.getVolume());
                data.setFile(clip.getFile());
                data.setStartTime(sum);
                data.setType(AudioData.TYPE_CLIP_TRACK);
                data.setDuration(clip.getDuration());
                audioData.add(data);
            }
            audioExtractor.release();
            // Clips without audio still advance the offset, keeping later clip audio aligned with
            // the video.
            sum += clip.getDuration();
        }
        return audioData;
    }

    /**
     * Subscribe to this interface for receive current progress for transcoding
     */
    public interface ProgressListener {

        /**
         * Receives whole percents from the video and audio progress formulas, from
         * adjustAudioSpeed, and a final 100 when a run completes.
         */
        void onProgress(int percent);
    }




}
