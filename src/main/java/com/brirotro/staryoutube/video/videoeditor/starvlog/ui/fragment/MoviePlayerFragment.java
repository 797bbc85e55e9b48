/*
 * Plays a single video clip inside a TextureView with a play button overlay, and reports playback
 * state to an optional PlaybackListener. When the texture's surface becomes available,
 * preparePlayer wraps it in a Surface, builds a MoviePlayer on the shared PlaybackClock, sizes the
 * view to the project's aspect ratio, posts a video transform and starts a PlayTask; onResume
 * repeats this only while the surface still exists. Taps on the view or the button toggle between
 * pausePlayback and resumePlayback, which show or hide the button and stop or start a 100 ms
 * progress callback. When the clock reports muted, the fragment runs as a looping preview with
 * audio not enabled and the button never shown. setClip and setProject must be called before the
 * surface arrives, since preparePlayer needs the file and resizeTextureView reads the project's
 * orientation.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.io.File;
import java.io.IOException;

import unnamed.LayoutHelper;
import unnamed.Logger;
import unnamed.MoviePlayer;
import unnamed.PlaybackClock;

public class MoviePlayerFragment extends BaseFragment implements TextureView.SurfaceTextureListener,
        MoviePlayer.PlayerFeedback, View.OnClickListener {

    ImageView mPlayBtn;
    TextureView mTextureView;

    private File file;
    /**
     * User-facing play state used by togglePlayback: set by resumePlayback, cleared by
     * pausePlayback and playbackStopped, and separate from player.isPlaying(), which isPlaying()
     * reports.
     */
    private boolean playing;
    /**
     * Wall-clock time of the last resumePlayback, used only to log how long playback ran when it
     * stops.
     */
    private long playStartTime;
    /**
     * Set and cleared by the texture callbacks; onResume builds a player only while it is true,
     * because preparePlayer reads the view's SurfaceTexture.
     */
    private boolean surfaceReady;
    /**
     * Task driving the current player, created in preparePlayer or in resumePlayback; while it is
     * null, onPause does nothing.
     */
    private MoviePlayer.PlayTask playbackController;
    private VideoProject project;
    private VideoClip clip;
    /**
     * Range bounds in milliseconds, cached so preparePlayer can apply them to each newly built
     * player.
     */
    private int rangeStart;
    private int rangeEnd;

    /**
     * Passed to the MoviePlayer built in preparePlayer; its muted flag selects preview mode and
     * its ready flag gates togglePlayback.
     */
    private PlaybackClock playState = new PlaybackClock();

    Handler handler = new Handler();
    /**
     * Posted 100 ms after playback starts and removed on pause; both happen only when a listener
     * is set.
     */
    private Runnable progressRunnable = new PlaybackProgressRunnable(this);

    MoviePlayer player;
    MoviePlayerFragment.PlaybackListener listener;

    /**
     * Notifies the listener of a pause and cancels any pending progress callback; with no listener
     * nothing was ever posted, so there is nothing to remove.
     */
    private void stopProgressTimer() {
        if (listener != null) {
            listener.onPlaybackPaused();
            handler.removeCallbacks(progressRunnable);
        }
    }

    private void startProgressTimer() {
        if (listener != null) {
            listener.onPlaybackStarted();
            handler.postDelayed(progressRunnable, 100);
        }
    }

    private void notifyListenerStopped() {
        if (listener != null) {
            listener.onPlaybackStopped();
        }
    }

    /**
     * Ends playback from the fragment's side: restores the play button outside muted mode, stops
     * the task and halts progress updates.
     */
    public void onPlaybackComplete() {
        if (!getPlayState().isMuted()) {
            mPlayBtn.setVisibility(View.VISIBLE);
        }
        if (playbackController != null) {
            playbackController.stop();
        }
        stopProgressTimer();
    }

    @Override public void onPause() {
        super.onPause();
        // Without a task there is no player to stop or release.
        if (playbackController == null) {
            return;
        }
        // Stopping first tells the listener about the pause and removes the progress callback
        // before the task is released; onResume later builds a fresh player if the surface still
        // exists.
        onPlaybackComplete();
        playbackController.release();
    }

    @Override public void onResume() {
        Logger.info("PlayMovieActivity onResume");
        super.onResume();

        // If the surface is not ready yet, onSurfaceTextureAvailable calls preparePlayer instead
        // once it is.
        if (surfaceReady) {
            preparePlayer();
        }
    }

    @Override public void onStart() {
        super.onStart();
    }

    /**
     * Stores the end bound and forwards it to a live player; without one it is applied at the next
     * preparePlayer.
     */
    public void setRangeEnd(int endMs) {
        rangeEnd = endMs;
        if (player != null) {
            player.setRangeEnd(endMs);
        }
    }

    /**
     * Same as setRangeEnd, for the start bound.
     */
    public void setRangeStart(int startMs) {
        rangeStart = startMs;
        if (player != null) {
            player.setRangeStart(startMs);
        }
    }

    /**
     * PlayerFeedback callback when the task stops; logs the milliseconds since the last
     * resumePlayback, shows the button outside muted mode and tells the listener.
     */
    @Override public void playbackStopped() {
        Logger.info("playback stopped " + (System.currentTimeMillis() - playStartTime));

        playing = false;
        if (!getPlayState().isMuted()) {
            mPlayBtn.setVisibility(View.VISIBLE);
        }
        notifyListenerStopped();
    }

    @Override public void onClick(View v) {
        togglePlayback();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        Logger.info("SurfaceTexture ready (" + width + "x" + height + ")");
        // Marked before preparePlayer so a later onResume knows the texture exists even if
        // preparing returns early.
        surfaceReady = true;
        preparePlayer();
        // Only muted preview mode schedules ResumePlaybackRunnable, 700 ms later, on a Handler
        // created here.
        if (getPlayState().isMuted()) {
            new Handler().postDelayed(new ResumePlaybackRunnable(this), 700);
        }
    }

    @Override public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {

    }

    /**
     * Returning true lets the view release the SurfaceTexture itself; clearing the flag keeps
     * onResume from building a player on it.
     */
    @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        surfaceReady = false;
        return true;
    }

    @Override public void onSurfaceTextureUpdated(SurfaceTexture st) {

    }

    /**
     * Sizes the view to the project's aspect ratio from its current measured size: landscape fills
     * the width and derives the height, square takes the smaller side for both, anything else
     * fills the height and derives the width. Example: if getSize returned 1280x720 for landscape
     * and the view is 1080 wide, height = 1080 * 720 / 1280 = 607 after integer truncation.
     */
    public void resizeTextureView() {
        final Point movieResolution = LayoutHelper.getInstance().getSize(project.getOrientation());
        final int containerWidth = mTextureView.getWidth();
        final int containerHeight = mTextureView.getHeight();
        int viewHeight;
        int viewWidth;
        if (project.getOrientation() == LayoutHelper.AspectRatio.LANDSCAPE) {
            viewHeight = (containerWidth * movieResolution.y) / movieResolution.x;
            viewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (project.getOrientation() == LayoutHelper.AspectRatio.SQUARE) {
            viewHeight = viewWidth = Math.min(containerWidth, containerHeight);
        } else {
            viewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            viewWidth = (containerHeight * movieResolution.x) / movieResolution.y;
        }
        mTextureView.getLayoutParams().width = viewWidth;
        mTextureView.getLayoutParams().height = viewHeight;
        mTextureView.requestLayout();
    }

    public void togglePlayback() {
        // Taps are ignored until a player exists and the clock reports ready.
        if (player == null || !playState.isReady()) {
            return;
        }
        // Decides by the playing flag rather than by asking the player.
        if (playing) {
            Logger.debug("stop video");
            pausePlayback();
        } else {
            Logger.debug("play video");
            resumePlayback();
        }
    }

    public MoviePlayer getPlayer() {
        return player;
    }

    public PlaybackClock getPlayState() {
        return playState;
    }

    public MoviePlayer.PlayTask getPlaybackController() {
        return playbackController;
    }

    public void startPlayback() {
        resumePlayback();
    }

    /**
     * Builds and starts a player for the current clip on the view's SurfaceTexture. A null or
     * missing file only logs and returns, leaving any earlier player and task in place.
     */
    public void preparePlayer() {
        if (file == null) {
            Logger.error("Video Clip is null");
            return;
        }
        if (!file.exists()) {
            Logger.error(getActivity().getString(R.string.msg_cannot_read_media_file));
            return;
        }

        SurfaceTexture st = mTextureView.getSurfaceTexture();
        Surface surface = new Surface(st);

        try {
            player = new MoviePlayer(file, surface, playState);
        } catch (IOException ioe) {
            Logger.error("Unable to play movie: %s", ioe.getMessage());
            // Construction failed, so the Surface created above is released here and player keeps
            // its previous value.
            surface.release();
            return;
        }

        // resizeTextureView dereferences project, so setProject must have been called by now.
        resizeTextureView();
        // Posted rather than run inline, so the transform runs on a later message after the resize
        // above has been requested.
        mTextureView.post(new VideoTransformRunnable(this));
        playbackController = new MoviePlayer.PlayTask(player, this);
        // Audio is turned on only for normal playback, muted previews loop, and both range bounds
        // are set before the task starts.
        if (!getPlayState().isMuted()) {
            player.setAudioEnabled(true);
        }
        playbackController.setLooping(getPlayState().isMuted());
        player.setRangeStart(rangeStart);
        player.setRangeEnd(rangeEnd);
        playbackController.start();

        // The listener is told only after the task has been started.
        if (listener != null) {
            listener.onPlayerReady();
        }
    }

    public boolean isPlaying() {
        // Reports the player's own state, and false when none has been built.
        return player != null && player.isPlaying();
    }

    /**
     * Marks paused, shows the button outside muted mode, pauses the task if one exists and stops
     * progress updates.
     */
    public void pausePlayback() {
        playing = false;
        if (!getPlayState().isMuted()) {
            mPlayBtn.setVisibility(View.VISIBLE);
        }
        if (playbackController != null) {
            playbackController.pause();
        }
        stopProgressTimer();
    }

    /**
     * Hides the button, records the start time, then either creates and starts a task when none
     * exists or resumes the existing one, and finally starts progress updates.
     */
    public void resumePlayback() {
        mPlayBtn.setVisibility(View.GONE);
        playStartTime = System.currentTimeMillis();
        playing = true;
        if (playbackController == null) {
            playbackController = new MoviePlayer.PlayTask(player, this);
            playbackController.start();
        } else {
            playbackController.resume();
        }
        startProgressTimer();
    }

    // Applies the video transform on behalf of other classes in this package.
    static void transformVideo(MoviePlayerFragment fragment, int videoWidth, int videoHeight, int rotation) {
        fragment.applyVideoTransform(videoWidth, videoHeight, rotation);
    }

    /**
     * Errors are handed to the view's UI thread through post; once the view is gone they are
     * dropped.
     */
    @Override public void onStartError(Exception exception) {
        if (getView() != null) {
            getView().post(new VideoErrorRunnable(this));
        }
    }

    /**
     * Same hand-off as onStartError, posting AudioErrorRunnable instead.
     */
    @Override public void onPlaybackError(Exception exception) {
        if (getView() != null) {
            getView().post(new AudioErrorRunnable(this));
        }
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Routes the hardware volume keys to the music stream while this activity is in front.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Registered here, after onCreateView has bound the views, so surface callbacks and taps
        // find mTextureView and mPlayBtn set.
        mTextureView.setSurfaceTextureListener(this);
        mTextureView.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_player, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void setListener(MoviePlayerFragment.PlaybackListener listener) {
        this.listener = listener;
    }

    // Scales, rotates and mirrors the texture view so the video fits it.
    private void applyVideoTransform(int vw, int vh, int rotation) {
        // Measured view size; the video is first fitted inside it while keeping the video's aspect
        // ratio.
        int width = mTextureView.getWidth();
        int height = mTextureView.getHeight();

        // Clip rotation in degrees, 0 when there is no clip; only 90 and 270 change the scales
        // below.
        int angle = clip == null ? 0 : clip.getRotateAngle();

        // Fit: take the full width and derive the height; if that is too tall, take the full
        // height and derive the width. Example: view 1080x1920 and video 1920x1080 give vr 0.5625
        // and newHeight 607, which fits, so the fitted box is 1080x607.
        double vr = vh / (double) vw;
        int newWidth = width;
        int newHeight = (int) (newWidth * vr);

        if (height <= newHeight) {
            newHeight = height;
            newWidth = (int) (newHeight / vr);
        }

        Matrix matrix = new Matrix();
        mTextureView.getTransform(matrix);

        float scaleX;
        float scaleY;
        float offX;
        float offY;

        // Unrotated stream: scale the view's content down to the fitted box and centre it; in the
        // example scaleX is 1, scaleY about 0.316 and offY about 656.
        if (rotation == 0) {
            scaleX = newWidth / (float) width;
            scaleY = newHeight / (float) height;

            // A quarter-turn clip rotation swaps the visible axes, so both scales grow by
            // height/width, about 1.78 in the example, before the final rotation about the centre.
            if (angle == 90 || angle == 270) {
                scaleX *= height / (float) width;
                scaleY *= height / (float) width;
            }

            offX = (width * (1 - scaleX)) / 2;
            offY = (height * (1 - scaleY)) / 2;
            matrix.setScale(scaleX, scaleY);
            matrix.postTranslate(offX, offY);

            Logger.debug(
                    "video=" + vw + "x" + vh + " view=" + width + "x" + height + " newView=" + newWidth + "x" + newHeight + " off=" + offX + "," + offY + "; ratio=" + scaleX + "," + scaleY + " ; rotation=" + rotation);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float ratio = vh / (float) vw;
            if (rotation == 180) {
                scaleX = 1f;
                scaleY = ratio * (width / (float) height);
            } else {
                scaleX = ratio * (height / (float) width);
                scaleY = 1f;
            }

            // Same quarter-turn correction as above, with the factor inverted to width/height.
            if (angle == 90 || angle == 270) {
                scaleX *= width / (float) height;
                scaleY *= width / (float) height;
            }

            offX = width * ((1 - scaleX) / 2);
            offY = height * ((1 - scaleY) / 2);
            matrix.setScale(scaleX, scaleY);
            matrix.postTranslate(offX, offY);

            Logger.debug(
                    "video=" + vw + "x" + vh + " view=" + width + "x" + height + " newView=" + newWidth + "x" + newHeight + " off=" + offX + "," + offY + "; ratio=" + scaleX + "," + scaleY + " ; rotation=" + rotation);
        } else {
            // Rotated stream before API 21: scales come from the fitted box with axes swapped, and
            // a 90 degree pre-rotation about the view centre is applied before the translation.
            scaleX = (newHeight / (float) height) * (height / (float) width);
            scaleY = (newWidth / (float) width) * (height / (float) width);

            if (angle == 90 || angle == 270) {
                scaleX *= width / (float) height;
                scaleY *= width / (float) height;
            }

            offX = (width * (1 - scaleX)) / 2;
            offY = (height * (1 - scaleY)) / 2;
            matrix.setScale(scaleX, scaleY);
            matrix.preRotate(90.f, mTextureView.getWidth() / 2, mTextureView.getHeight() / 2);
            matrix.postTranslate(offX, offY);

            Logger.debug(
                    "video=" + vw + "x" + vh + " view=" + width + "x" + height + " newView=" + newWidth + "x" + newHeight + " off=" + offX + "," + offY + "; ratio=" + scaleX + "," + scaleY + " ; rotation=" + rotation);
        }
        // The clip's own rotation is applied last, about the view centre, whichever branch ran.
        matrix.postRotate(angle, width / 2, height / 2);
        mTextureView.setTransform(matrix);
        // Flipped clips are mirrored horizontally through the view's scaleX, not through the
        // matrix.
        mTextureView.setScaleX((clip != null && clip.isFlipped()) ? -1 : 1);
        mTextureView.invalidate();
    }

    /**
     * A null clip keeps the previous file, so preparePlayer may still open it while transforms use
     * angle 0 and no mirroring.
     */
    public void setClip(VideoClip _clip) {
        clip = _clip;
        if (clip != null) {
            file = new File(clip.getFile());
        }
    }

    public void setProject(VideoProject project) {
        this.project = project;
    }

    /**
     * Callbacks sent to the host: onPlayerReady after preparePlayer starts the task,
     * onPlaybackStarted and onPlaybackPaused alongside the progress timer, onPlaybackStopped from
     * playbackStopped.
     */
    public interface PlaybackListener {
        void onPositionChanged(int positionMs);

        void onPlaybackPaused();

        void onPlaybackStarted();

        void onPlaybackStopped();

        void onPlayerReady();
    }
}
