package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;

import java.io.IOException;

/**
 * Plays the project's clips one after another for the preview. The current clip's file is played
 * by one media player into the SurfaceTexture the renderer samples; the clip that comes next is
 * kept so the view can switch to it. A clip with no file to play (a transition not generated yet,
 * a theme intro) is timed by the clock instead and completes after its duration. A blend mode's
 * foreground video plays, looped and silent, into a second texture.
 */
public class ClipManager {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlayerVolumeState player = new PlayerVolumeState();
    private MediaPlayer foregroundPlayer;

    private VideoClip currentClip;
    private VideoClip nextClip;
    private String loadedFile;
    private boolean timedClip;
    private long timedStartedAt = -1;
    private int timedPosition;

    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private SurfaceTexture secondarySurfaceTexture;
    private Surface secondarySurface;
    private volatile boolean frameAvailable;
    private volatile boolean active = true;
    private volatile boolean playing;
    private MediaPlayer.OnCompletionListener completionListener;
    private final Runnable timedCompletion = new Runnable() {
        @Override
        public void run() {
            timedPosition = getDuration();
            timedStartedAt = -1;
            player.setState(MediaPlayerBase.State.COMPLETED);
            if (completionListener != null) {
                completionListener.onCompletion(null);
            }
        }
    };

    public ClipManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public PlayerVolumeState getState() {
        return player;
    }

    public synchronized VideoClip getCurrentClip() {
        return currentClip;
    }

    /**
     * Makes the clip current. Its file is loaded into the player unless the player already holds
     * that file; a failed load leaves the clip current with nothing to play.
     */
    public synchronized void setCurrentClip(VideoClip clip) {
        currentClip = clip;
        if (clip == null) {
            return;
        }
        if (nextClip != null && nextClip.getId() == clip.getId()) {
            nextClip = null;
        }
        handler.removeCallbacks(timedCompletion);
        timedPosition = 0;
        timedStartedAt = -1;
        timedClip = !hasPlayableFile(clip);
        if (timedClip) {
            loadedFile = null;
            player.reset();
            player.setState(MediaPlayerBase.State.PREPARED);
            return;
        }
        if (clip.getFile().equals(loadedFile) && player.isPrepared()) {
            applyVolume(clip);
            return;
        }
        try {
            player.reset();
            player.setDataSource(clip.getFile());
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepare();
            loadedFile = clip.getFile();
            applyVolume(clip);
        } catch (IOException | RuntimeException e) {
            loadedFile = null;
            Logger.report(e);
        }
    }

    private static boolean hasPlayableFile(VideoClip clip) {
        return clip.getFile() != null && clip.isVideoFileExist();
    }

    private void applyVolume(VideoClip clip) {
        float volume = clip.isAudioMuted() ? 0f : clip.getVolumeScale();
        // A muted player keeps its silence; the clip's level is restored on unmute.
        if (player.isMuted()) {
            player.saveVolume(volume, volume);
        } else {
            player.setVolume(volume, volume);
        }
    }

    public synchronized VideoClip getNextClip() {
        return nextClip;
    }

    public synchronized void setNextClip(VideoClip clip) {
        nextClip = clip;
    }

    /**
     * Keeps the clip as the one to switch to next.
     */
    public void prepareClip(VideoClip clip) {
        setNextClip(clip);
    }

    public VideoClip getPreparedClip() {
        return getNextClip();
    }

    public synchronized boolean canSwitch() {
        return nextClip != null;
    }

    /**
     * Changes the duration of the current or next clip with that id, so a timed clip ends at the
     * new length.
     */
    public synchronized void setClipDuration(int clipId, int duration) {
        if (currentClip != null && currentClip.getId() == clipId) {
            currentClip.setDuration(duration);
            if (timedClip && timedStartedAt >= 0) {
                handler.removeCallbacks(timedCompletion);
                handler.postDelayed(timedCompletion, Math.max(0, duration - getCurrentPosition()));
            }
        }
        if (nextClip != null && nextClip.getId() == clipId) {
            nextClip.setDuration(duration);
        }
    }

    /**
     * Whether the frames from this manager are to be shown; off while clips are being changed.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean hasPendingFrame() {
        return active && frameAvailable;
    }

    public boolean isReady() {
        return currentClip != null && player.isPrepared();
    }

    public boolean isPrepared() {
        return player.isPrepared();
    }

    public boolean isSeeking() {
        return player.isSeeking();
    }

    /**
     * The view wants playback to run (true) or to hold (false); refreshPlayback applies it.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Brings the player in line with the playing flag.
     */
    public synchronized void refreshPlayback() {
        if (!isReady()) {
            return;
        }
        if (playing) {
            start();
        } else if (isPlaying()) {
            pause();
        }
    }

    public synchronized boolean isPlaying() {
        if (timedClip) {
            return timedStartedAt >= 0;
        }
        try {
            return player.isPrepared() && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public synchronized void start() {
        if (timedClip) {
            if (timedStartedAt < 0) {
                timedStartedAt = SystemClock.uptimeMillis() - timedPosition;
                player.setState(MediaPlayerBase.State.STARTED);
                handler.postDelayed(timedCompletion, Math.max(0, getDuration() - timedPosition));
            }
        } else if (player.isPrepared()) {
            player.start();
        }
        if (foregroundPlayer != null && !foregroundPlayer.isPlaying()) {
            foregroundPlayer.start();
        }
    }

    public synchronized void pause() {
        if (timedClip) {
            if (timedStartedAt >= 0) {
                timedPosition = getCurrentPosition();
                timedStartedAt = -1;
                handler.removeCallbacks(timedCompletion);
                player.setState(MediaPlayerBase.State.PAUSED);
            }
        } else if (player.isPrepared() && player.isPlaying()) {
            player.pause();
        }
        if (foregroundPlayer != null && foregroundPlayer.isPlaying()) {
            foregroundPlayer.pause();
        }
    }

    public synchronized void seekTo(int position) {
        if (timedClip) {
            timedPosition = Math.max(0, Math.min(position, getDuration()));
            if (timedStartedAt >= 0) {
                timedStartedAt = SystemClock.uptimeMillis() - timedPosition;
                handler.removeCallbacks(timedCompletion);
                handler.postDelayed(timedCompletion, getDuration() - timedPosition);
            }
        } else if (player.isPrepared()) {
            player.setSeekTime(position);
        }
    }

    public synchronized int getCurrentPosition() {
        if (timedClip) {
            if (timedStartedAt < 0) {
                return timedPosition;
            }
            return (int) Math.min(getDuration(), SystemClock.uptimeMillis() - timedStartedAt);
        }
        return player.isPrepared() ? player.getCurrentPosition() : 0;
    }

    public synchronized int getDuration() {
        if (timedClip || !player.isPrepared()) {
            return currentClip != null ? currentClip.getDuration() : 0;
        }
        return player.getDuration();
    }

    /**
     * Unloads the current clip; the next setCurrentClip loads it again.
     */
    public synchronized void reset() {
        handler.removeCallbacks(timedCompletion);
        timedStartedAt = -1;
        timedPosition = 0;
        loadedFile = null;
        player.reset();
    }

    public synchronized void release() {
        reset();
        player.release();
        releasePlayback();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    public void setMuted(boolean muted) {
        player.setMuted(muted);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
        player.setOnCompletionListener(listener);
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener);
    }

    /**
     * A new SurfaceTexture on the renderer's texture becomes the player's output. Must run on the
     * GL thread.
     */
    public synchronized void createSurfaceTexture(int textureId) {
        Surface oldSurface = surface;
        SurfaceTexture oldTexture = surfaceTexture;
        frameAvailable = false;
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(st -> frameAvailable = true);
        surface = new Surface(surfaceTexture);
        if (!timedClip && player.getState() != MediaPlayerBase.State.IDLE) {
            player.setSurface(surface);
        }
        if (oldSurface != null) {
            oldSurface.release();
        }
        if (oldTexture != null) {
            oldTexture.release();
        }
    }

    public synchronized SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * A SurfaceTexture on the renderer's overlay texture becomes the foreground's output. Must run
     * on the GL thread.
     */
    public synchronized void setCurrentSurface(int overlayTextureId) {
        releaseSecondarySurface();
        secondarySurfaceTexture = new SurfaceTexture(overlayTextureId);
        secondarySurface = new Surface(secondarySurfaceTexture);
        if (foregroundPlayer != null) {
            foregroundPlayer.setSurface(secondarySurface);
        }
    }

    public synchronized SurfaceTexture getSecondarySurfaceTexture() {
        return secondarySurfaceTexture;
    }

    /**
     * Plays the foreground video, looped and silent, into the overlay texture.
     */
    public synchronized void setForeground(AssetFileDescriptor foreground) throws IOException {
        resetForeground();
        MediaPlayer mp = new MediaPlayer();
        try {
            try {
                mp.setDataSource(foreground.getFileDescriptor(), foreground.getStartOffset(), foreground.getLength());
            } finally {
                foreground.close();
            }
            mp.setLooping(true);
            mp.setVolume(0f, 0f);
            if (secondarySurface != null) {
                mp.setSurface(secondarySurface);
            }
            mp.prepare();
        } catch (IOException | RuntimeException e) {
            mp.release();
            throw e;
        }
        foregroundPlayer = mp;
        if (isPlaying()) {
            mp.start();
        }
    }

    public synchronized void resetForeground() {
        if (foregroundPlayer != null) {
            foregroundPlayer.release();
            foregroundPlayer = null;
        }
    }

    /**
     * Stops the foreground and frees its texture.
     */
    public synchronized void releasePlayback() {
        resetForeground();
        releaseSecondarySurface();
    }

    private void releaseSecondarySurface() {
        if (secondarySurface != null) {
            secondarySurface.release();
            secondarySurface = null;
        }
        if (secondarySurfaceTexture != null) {
            secondarySurfaceTexture.release();
            secondarySurfaceTexture = null;
        }
    }
}
