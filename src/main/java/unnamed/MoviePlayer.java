/*
 * Plays a video file's picture track by decoding it with MediaCodec straight onto a Surface, on a
 * thread started by PlayTask, with the file's sound optionally kept in step through a separate
 * MediaPlayer. Control calls from other threads set volatile flags or a pending seek under a lock
 * and wake the decoding loop, which applies them between frames; the audio player is guarded by
 * the object's own monitor instead. The clock paces each frame, supplies start position, speed,
 * mute and auto play, and is marked ready once a frame is on screen.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes one video file onto a Surface, frame by frame, paced by a PlaybackClock (which sets the
 * speed). Playback runs on the thread of a PlayTask, over a range of the file, and may loop;
 * the file's sound can play along through a media player.
 */
public class MoviePlayer {
    /**
     * Each buffer wait lasts at most 10 ms, so the loop notices stop, pause and seek requests
     * promptly.
     */
    private static final long TIMEOUT_USEC = 10000;

    private final File file;
    private final Surface surface;
    private final PlaybackClock clock;
    private final int width;
    private final int height;
    private final int rotation;
    private final Object lock = new Object();

    private volatile boolean stopRequested;
    private volatile boolean paused;
    private volatile boolean looping;
    private volatile long positionUs;
    /**
     * A pending seek in microseconds; -1 means none.
     */
    private volatile long seekToUs = -1;
    private volatile int rangeStartMs;
    private volatile int rangeEndMs;
    private MediaPlayer audioPlayer;

    public MoviePlayer(File file, Surface surface, PlaybackClock clock) throws IOException {
        this.file = file;
        this.surface = surface;
        this.clock = clock;
        MediaExtractor extractor = new MediaExtractor();
        try {
            // The file is opened here only to read the track format; play opens it again.
            extractor.setDataSource(file.toString());
            int track = selectTrack(extractor);
            if (track < 0) {
                throw new IOException("No video track found in " + file);
            }
            MediaFormat format = extractor.getTrackFormat(track);
            width = format.getInteger(MediaFormat.KEY_WIDTH);
            height = format.getInteger(MediaFormat.KEY_HEIGHT);
            rotation = format.containsKey("rotation-degrees") ? format.getInteger("rotation-degrees") : 0;
        } finally {
            extractor.release();
        }
    }

    private static int selectTrack(MediaExtractor extractor) {
        // The first track whose MIME type starts with video/ is selected, so later reads return
        // only its samples; -1 means the file has none.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Where the last shown frame is, in microseconds.
     */
    public long getPosition() {
        return positionUs;
    }

    /**
     * The start of the range to play, in milliseconds.
     */
    public void setRangeStart(int startMs) {
        rangeStartMs = startMs;
    }

    /**
     * The end of the range to play, in milliseconds; 0 plays to the end of the file.
     */
    public void setRangeEnd(int endMs) {
        rangeEndMs = endMs;
    }

    /**
     * Plays the file's sound along with the picture, unless the clock is muted.
     */
    public synchronized void setAudioEnabled(boolean enabled) {
        if (!enabled) {
            releaseAudio();
            return;
        }
        // A player is made only if none exists and the clock isn't muted, and is prepared on the
        // calling thread. On failure the half-built player is released and audioPlayer stays null,
        // so syncing skips sound.
        if (audioPlayer == null && !clock.isMuted()) {
            MediaPlayer mp = null;
            try {
                mp = new MediaPlayer();
                mp.setDataSource(file.toString());
                mp.prepare();
                audioPlayer = mp;
            } catch (IOException | RuntimeException e) {
                if (mp != null) {
                    mp.release();
                }
                Logger.report(e);
            }
        }
    }

    public boolean isPlaying() {
        // The clock is ready only from the first shown frame until play ends, so this is false
        // before a frame is up.
        return !paused && !stopRequested && clock.isReady();
    }

    /**
     * Shows the frame at the time, in milliseconds, and plays on from there.
     */
    public void seekTo(long timeMs) {
        synchronized (lock) {
            // Milliseconds to microseconds: 1500 becomes 1500000. Waking the loop lets a seek work
            // while paused: the target frame is shown, then the loop waits again.
            seekToUs = timeMs * 1000;
            lock.notifyAll();
        }
    }

    void setLooping(boolean looping) {
        this.looping = looping;
    }

    void pause() {
        // Set outside the lock: a frame already being decoded may still be shown before the loop
        // waits.
        paused = true;
        synchronized (this) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.pause();
            }
        }
    }

    void resume() {
        // Cleared and notified under the lock the loop waits on, so the wake-up can't fall between
        // its check and its wait.
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
        syncAudio(true);
    }

    void requestStop() {
        synchronized (lock) {
            stopRequested = true;
            lock.notifyAll();
        }
    }

    synchronized void release() {
        requestStop();
        releaseAudio();
        // Does not wait for the decoding thread; PlayTask.release joins it before calling this.
        surface.release();
    }

    private synchronized void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    private synchronized void syncAudio(boolean play) {
        if (audioPlayer == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                audioPlayer.setPlaybackParams(audioPlayer.getPlaybackParams().setSpeed(clock.getSpeed()));
            }
            // Microseconds to milliseconds: 2500000 becomes 2500. Errors are reported, not thrown,
            // so sound problems don't stop the picture.
            audioPlayer.seekTo((int) (positionUs / 1000));
            if (play) {
                audioPlayer.start();
            }
        } catch (RuntimeException e) {
            Logger.report(e);
        }
    }

    /**
     * Decodes until stopped or, without looping, to the end of the range. Until the clock plays
     * by itself (auto play), the first frame is shown and playback waits for resume.
     */
    void play() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        try {
            extractor.setDataSource(file.toString());
            int track = selectTrack(extractor);
            if (track < 0) {
                throw new IOException("No video track found in " + file);
            }
            MediaFormat format = extractor.getTrackFormat(track);
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, surface, null, 0);
            decoder.start();
            // Without auto play the loop shows the first frame, then waits for resume.
            paused = !clock.isAutoPlay();
            // The loop's first pass seeks here: range start 1500 ms and clock start 0 give 1500000
            // µs; 1000L keeps the product a long.
            seekToUs = Math.max(rangeStartMs, clock.getStartPosition()) * 1000L;
            decode(extractor, decoder);
        } finally {
            if (decoder != null) {
                decoder.stop();
                decoder.release();
            }
            extractor.release();
            // Runs on every exit, so isPlaying reports false after the end, a stop or an error.
            clock.setReady(false);
        }
    }

    private void decode(MediaExtractor extractor, MediaCodec decoder) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        long showFromUs = 0;
        boolean firstFrame = true;
        while (!stopRequested) {
            synchronized (lock) {
                // Waits only once a frame is shown, while paused with no stop or seek pending; an
                // interrupt ends playback.
                while (paused && !firstFrame && !stopRequested && seekToUs < 0) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (seekToUs >= 0) {
                    // The extractor lands on the sync frame at or before the target and the flush
                    // drops what the decoder holds. Frames from there up to the target are decoded
                    // but not shown: target 5.2 s with a key frame at 4 s decodes 4.0 to 5.2 s
                    // unseen. inputDone resets because input can flow again after end of stream.
                    extractor.seekTo(seekToUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    decoder.flush();
                    inputDone = false;
                    showFromUs = seekToUs;
                    seekToUs = -1;
                    clock.resetClock();
                    firstFrame = true;
                }
            }
            if (!inputDone) {
                int index = decoder.dequeueInputBuffer(TIMEOUT_USEC);
                if (index >= 0) {
                    ByteBuffer buffer = decoder.getInputBuffer(index);
                    int size = extractor.readSampleData(buffer, 0);
                    // A negative size means no samples are left, so an empty buffer flagged end of
                    // stream is queued.
                    if (size < 0) {
                        decoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int status = decoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
            // Negative codes, such as try again later or a format change, carry no frame and are
            // skipped.
            if (status < 0) {
                continue;
            }
            long pts = info.presentationTimeUs;
            // The range end is in ms: with rangeEndMs 3000, a frame at 3033000 µs ends playback
            // unseen.
            boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                    || (rangeEndMs > 0 && pts > rangeEndMs * 1000L);
            boolean render = info.size != 0 && !end && pts >= showFromUs;
            if (render) {
                // The clock paces the frame before release, so it appears at its time.
                clock.checkLag(extractor, pts);
                clock.throttle(pts);
            }
            decoder.releaseOutputBuffer(status, render);
            if (render) {
                positionUs = pts;
                // The first frame after start or a seek marks the clock ready and moves the sound
                // to this position, starting it only if not paused.
                if (firstFrame) {
                    firstFrame = false;
                    clock.setReady(true);
                    syncAudio(!paused);
                }
            }
            if (end) {
                if (looping || clock.isLooping()) {
                    // Loops by queuing a seek, in milliseconds, to the same start play used; the
                    // next pass applies it.
                    seekTo(Math.max(rangeStartMs, clock.getStartPosition()));
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Paces frames against the clock before they are shown.
     */
    public interface PlaybackSync {
        /**
         * Called for each frame about to be shown, with its presentation time in microseconds,
         * checkLag before throttle.
         */
        void checkLag(MediaExtractor extractor, long time);

        void throttle(long position);
    }

    /**
     * What the player tells its owner: playback ended, the file could not be opened for playing,
     * or playing failed. Calls come on the main thread.
     */
    public interface PlayerFeedback {
        void playbackStopped();

        void onStartError(Exception exception);

        void onPlaybackError(Exception exception);
    }

    /**
     * Runs a player on a thread of its own and controls it.
     */
    public static class PlayTask implements Runnable {
        private final MoviePlayer player;
        private final PlayerFeedback feedback;
        /**
         * Bound to the main looper, so every feedback call runs on the main thread.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private Thread thread;

        public PlayTask(MoviePlayer player, PlayerFeedback feedback) {
            this.player = player;
            this.feedback = feedback;
        }

        public void setLooping(boolean looping) {
            player.setLooping(looping);
        }

        public void start() {
            thread = new Thread(this, "Movie Player");
            thread.start();
        }

        public void pause() {
            player.pause();
        }

        public void resume() {
            player.resume();
        }

        public void seekTo(long timeMs) {
            player.seekTo(timeMs);
        }

        public void stop() {
            player.requestStop();
        }

        /**
         * Stops playback, waits for the thread to end and frees the player.
         */
        public void release() {
            player.requestStop();
            if (thread != null) {
                try {
                    // Joining ensures the decoder has stopped before the surface is released; an
                    // interrupt during the wait is restored and release goes on.
                    thread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            player.release();
        }

        @Override
        public void run() {
            try {
                player.play();
            } catch (IOException e) {
                Logger.logError(e);
                mainHandler.post(() -> feedback.onStartError(e));
            } catch (RuntimeException e) {
                Logger.logError(e);
                mainHandler.post(() -> feedback.onPlaybackError(e));
            } finally {
                // Posted after any error callback, so the main thread sees the error before
                // playbackStopped.
                mainHandler.post(feedback::playbackStopped);
            }
        }
    }
}
