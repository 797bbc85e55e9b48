/*
 * Hosts a VideoView surface with a dimming overlay and a centred play button on top, and plays a
 * project's clips in sequence through a ClipManager while a ProjectSoundPlayer keeps the project's
 * audio in step. loadProject must come first: it stores the project, copies its clip list and
 * marks the project loaded. initPlayback, or any of its alias names, then builds the ClipManager,
 * audio mixer and surface and prepares the current clip at startTime. play and advanceClip start
 * playback, and the completion listener moves on to the next clip, loops, or finishes and
 * optionally rewinds. Times are kept per clip in currentTime, and the active clip's secondsBefore
 * is added to give project time. The lock object is shared with the VideoView and serialises
 * pausing with completion handling.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.VideoView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.ProjectSoundPlayer;
import unnamed.BlendMode;
import unnamed.ClipManager;
import unnamed.FilterFactory;
import unnamed.LayoutHelper;
import unnamed.Logger;
import unnamed.PlayerVolumeState;
import unnamed.SerialExecutor;
import unnamed.TextureType;
import unnamed.TransitionHelper;
import unnamed.VideoFilter;
import unnamed.VideoTheme;
import unnamed.VideoTouchHandler;

/**
 * Class to control video player and all about switching, seeking and so on
 */
public class VideoPlayerView extends FrameLayout implements VideoViewProvider, VideoView.VideoViewListener {
    /**
     * Built during field initialisation, before either constructor body runs. resetFilter and
     * setupVideoView fall back to this same instance.
     */
    private final VideoFilter defaultFilter = createDefaultFilter();

    /**
     * Recreated by createPlayer and set to null by release, which is why most public methods check
     * it for null before use.
     */
    ClipManager clipManager;
    /**
     * When true, a finished clip never advances to the next one, and the rewind after the end
     * replays currentClip rather than the first clip in the list.
     */
    boolean singleClipMode;
    ProjectSoundPlayer audioMixer;
    /**
     * Volatile because SeekTask runs seekToClipPosition on the serial executor's thread, while the
     * posted play-button updates read this flag on the view's thread.
     */
    volatile boolean playing;
    VideoView videoView;
    private ImageView playButton;
    private View overlayView;
    private boolean projectLoaded;
    /**
     * Handed to the VideoView in initPlayback. pausePlayback and CompletionListener.onCompletion
     * both synchronise on it.
     */
    private Object lock = new Object();
    /**
     * Set by onSurfaceReady and not cleared here. It gates forwarding in setProject, the
     * clip-changed callback in prepareVideo and the actual start in startPlayer.
     */
    private boolean surfaceReady;
    /**
     * Position inside the current clip. getAbsoluteCurrentTime adds the active clip's
     * secondsBefore to turn it into project time.
     */
    private int currentTime;
    /**
     * Index into clipList. resetCurrentIndex sets it to -1 so that the next loadClipAndPrepare
     * sees any clip as a different one.
     */
    private int currentIndex;
    /**
     * When set, createPlayer hides the play button and overlay straight away. pauseView clears it
     * if the player is not running at that moment.
     */
    private boolean autoPlay;
    GlPlayerListener glPlayerListener;
    private VideoTheme theme = VideoTheme.NONE;
    private boolean touchEnabled = true;
    private boolean zoomEnabled;

    /**
     * On completion of the last clip, true makes handleCompletion reload the first clip (or
     * currentClip in single-clip mode). False leaves the player stopped at the end.
     */
    private boolean resetAfterFinish = true;
    private DefaultPlayerCallback playerController;

    private VideoTouchHandler touchHandler;
    private VideoFilter backgroundFilter;
    /**
     * Parameteters to track currently playing videoclip
     */
    private VideoClip currentClip;
    /**
     * Clip-relative position that playCurrentClip and startPlayer prepare at. switchClip resets it
     * to 0.
     */
    private int startTime;
    /**
     * Zero disables the limit. Otherwise checkPlayerPosition posts a ResetTask once the player
     * position reaches this value.
     */
    private int endTime;
    private VideoProject project;
    /**
     * Working copy of the project's clips, indexed by currentIndex. addTransitionClip can insert
     * an intro at index 0 without touching the project's own collection.
     */
    private List<VideoClip> clipList;
    /**
     * A single-clip list loops inside the player only when both flags are true. handleCompletion
     * uses looping alone to replay the current clip.
     */
    private boolean looping, loopSingle;
    /**
     * Keeps onConfigurationChanged from registering more than one LayoutChangeListener.
     */
    private boolean layoutListenerAdded;
    /**
     * Bound to the thread that constructs the view. The progress timer posts and removes its
     * runnable here.
     */
    Handler handler = new Handler();
    /**
     * SeekTasks submitted here run one after another in submission order, so a later seek never
     * overtakes an earlier one.
     */
    private SerialExecutor serialExecutor = new SerialExecutor();
    private VideoPlayerListener playerListener;
    /**
     * Posted by startProgressTimer after timerNotifyTime and removed by stopProgressTimer.
     */
    private Runnable progressRunnable = new PlaybackProgressTask(this);
    private MediaPlayer.OnCompletionListener completionListener = new CompletionListener();
    /**
     * Clip whose secondsBefore offsets currentTime. It is set by setCurrentIndex, playCurrentClip
     * and loadClipAtTime, and may differ from the ClipManager's current clip.
     */
    private VideoClip activeClip;
    /**
     * Delay passed to handler.postDelayed for the progress runnable; the default is 100.
     */
    int timerNotifyTime = 100;

    /**
     * Both constructors build the same child views through initViews.
     */
    public VideoPlayerView(Context context) {
        super(context);
        initViews(context);
    }


    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @Override
    public void onSurfaceSizeChanged(int w, int h) {
        // Only an intro theme needs the surface to re-apply the current clip when its size
        // changes.
        if (theme.hasIntro()) {
            resetVideoView();
        }
    }

    /**
     * Decides whether playback has passed endTime. A forward seek still in flight, whose target
     * lies beyond the reported position, suppresses the reset so the stale position before the
     * seek lands cannot trigger it. For example, with endTime 5000, a seek to 6000 and a position
     * still at 2000, nothing happens; at position 5200 with no pending seek, a ResetTask is
     * posted. For an ungenerated transition clip the seek check is skipped and only the end-time
     * test applies.
     */
    final void checkPlayerPosition() {
        boolean seeking = false;
        if (!TransitionHelper.isUngeneratedTransition(clipManager.getCurrentClip())) {
            final PlayerVolumeState volumeState = clipManager.getState();
            if (volumeState.isSeeking() && volumeState.getLastSeekPosition() > volumeState.getCurrentPosition()) {
                Logger.debug("on change time current position %d; last seek to %d", volumeState.getCurrentPosition(),
                        volumeState.getLastSeekPosition());
                seeking = true;
            }

        }
        if (!seeking && currentClip != null && endTime != 0 && endTime <= clipManager.getCurrentPosition()) {
            post(new ResetTask(this));
        }
    }

    private VideoFilter createDefaultFilter() {
        return FilterFactory.create(BlendMode.NORMAL, TextureType.SAMPLER_EXTERNAL_OES);
    }

    private void loadClipList() {
        // A new ArrayList, so later inserts and clears change this view's list and not the
        // collection the project returned.
        clipList = new ArrayList<>();
        for (VideoClip videoClip : project.getClipList()) {
            this.clipList.add(videoClip);
        }
    }
    private void createPlayer() throws Exception {
        // The previous ClipManager is released before a new one is made, so two never hold player
        // resources at once.
        if (clipManager != null) {
            clipManager.release();
        }
        clipManager = new ClipManager(getContext());
        clipManager.setOnCompletionListener(completionListener);
        if (autoPlay) {
            playButton.setVisibility(GONE);
            overlayView.setVisibility(GONE);
        }
        // The audio mixer and surface are set up only after the new ClipManager exists, because
        // videoView.initialize receives it. playCurrentClip comes last.
        audioMixer = new ProjectSoundPlayer(getContext(), project);
        setupVideoView();
        playCurrentClip();
    }
    private void playCurrentClip() throws Exception {
        // Only a clip with an existing file, or a transition, is prepared. addTransitionClip runs
        // first because it may replace currentClip with the intro clip, and activeClip is set
        // before playClipAt so time offsets use the clip actually being shown.
        if (currentClip != null && (currentClip.isVideoFileExist() || currentClip.isTransition())) {
            addTransitionClip();
            activeClip = currentClip;
            playClipAt(currentClip, startTime);
            Logger.debug("player seek to " + startTime);
        }
    }
    private void setupVideoView() {
        // A null background filter falls back to the shared default.
        if (backgroundFilter == null) {
            backgroundFilter = defaultFilter;
        }
        videoView.initialize(backgroundFilter, clipManager, project);
        // The touch handler is created lazily and kept across player rebuilds, so one set through
        // setVideoTouchHandler is not replaced.
        if (touchHandler == null) {
            touchHandler = new VideoTouchHandler(this);
        }
        videoView.setVideoTouchEventListener(touchHandler);
        videoView.setTouchEnabled(touchEnabled);
        videoView.setZoomEnabled(zoomEnabled);
        videoView.setVideoTheme(theme);
        refreshProject();
        // The surface stays hidden until setAspectRatio sizes it and makes it visible.
        videoView.setVisibility(View.INVISIBLE);
    }
    /**
     * Puts the theme's intro clip in front of the clip list when the theme has one
     */
    private void addTransitionClip() {
        // shiftVideoDuration is called on both branches, with 0 when the theme has no intro.
        if (theme.hasIntro()) {
            clipList.add(0, VideoTheme.createIntroClip(project, theme));
            currentClip = clipList.get(0);
            project.shiftVideoDuration(theme.getIntroDuration());
        } else {
            project.shiftVideoDuration(0);
        }
    }
    private void startProgressTimer() {
        // Posts a single delayed run of the progress runnable.
        handler.postDelayed(progressRunnable, timerNotifyTime);
    }
    private void stopProgressTimer() {
        // Drops any pending run, so no progress update arrives after a pause or completion.
        handler.removeCallbacks(progressRunnable);
    }
    private int getActiveClipSecondsBefore() {
        // With no active clip, absolute time equals clip time.
        return activeClip != null ? activeClip.getSecondsBefore() : 0;
    }

    private void setCurrentIndex(int pos) {
        // -1 is reported and clamped to 0. The bounds check below still tests the original pos.
        if (pos == -1) {
            currentIndex = 0;
            Logger.report(new IllegalArgumentException("ERROR: setCurrentIndex(-1)"));
        } else {
            currentIndex = pos;
        }
        if (project != null) {
            // An index past the end is logged together with each clip's list index and order, then
            // clamped to the last index. For example, with 3 clips and pos 5 the index becomes 2.
            // With an empty list the clamp gives -1 and clipList.get throws
            // IndexOutOfBoundsException.
            if (pos >= clipList.size()) {
                StringBuilder builder = new StringBuilder("");
                for (VideoClip clip : clipList) {
                    builder.append(clipList.indexOf(clip));
                    builder.append(", ").append(clip.getOrder()).append("; ");
                }
                Logger.warn("currentIndex="+pos+" >=mList.size()=" + clipList.size() +
                        " ; mList (getOrder()): " + builder.toString());
                Logger.report(new IndexOutOfBoundsException("FIX ME"));
                currentIndex = clipList.size() - 1;
            }
            VideoClip tClip = clipList.get(currentIndex);
            activeClip = tClip;
            Logger.debug("current index  " + currentIndex + " before seconds " + tClip.getSecondsBefore());
        }
    }
    final void setCurrentTime(int time) {
        this.currentTime = time;
    }

    private void setProject(VideoProject project) {
        // Before the surface is ready, the project reaches the view through videoView.initialize
        // in setupVideoView instead.
        this.project = project;
        if (surfaceReady) {
            videoView.setProject(project);
        }
    }
    private void setTextFilter(VideoFilter filter) {
        videoView.attachFilter(filter);
    }
    public long getAbsoluteCurrentTime() {
        // Clip time plus the active clip's secondsBefore. For example, 1500 into a clip with
        // secondsBefore 4000 gives 5500.
        return currentTime + getActiveClipSecondsBefore();
    }
    public int getAbsolutePercentTime() {
        // A zero duration returns 0 instead of dividing by zero.
        if (project.getDuration() == 0) return 0;
        // The long product avoids int overflow before the division, and the result truncates. For
        // example, 5500 * 100 / 22000 gives 25.
        return (int) (getAbsoluteCurrentTime() * 100 / project.getDuration());
    }
    public VideoClip getActiveVideoClip() {
        return activeClip;
    }
    public VideoClip getCurrentClip() {
        // Answers from the ClipManager, which may differ from getActiveVideoClip, and gives null
        // once release has run.
        if (clipManager != null) {
            return clipManager.getCurrentClip();
        }
        return null;
    }
    public int getCurrentIndex() {
        return currentIndex;
    }
    public int getCurrentTime() {
        return currentTime;
    }
    public int getEndTime() {
        return endTime;
    }
    public ClipManager getPlayer() {
        return clipManager;
    }
    public int getStartTime() {
        return startTime;
    }
    @Override
    public VideoView getSurfaceView() {
        return videoView;
    }
    public int getTimerNotifyTime() {
        return timerNotifyTime;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout listener is attached on the first configuration change only.
        if (!layoutListenerAdded) {
            addOnLayoutChangeListener(new LayoutChangeListener(this));
            layoutListenerAdded = true;
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        // The player, audio and surface are released before the view is detached from the window.
        release();
        super.onDetachedFromWindow();
    }
    public void setAudioList(Collection<AudioData> list) {
        // Ignored until createPlayer has built the audio mixer.
        if (audioMixer != null) {
            audioMixer.setAudioList(list);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
    public void setBackgroundFilter(VideoFilter filter) {
        backgroundFilter = filter;
    }
    public void setClip(VideoClip tClip) {
        currentClip = tClip;
        // The index comes from the clip's getOrder. A null clip leaves currentIndex unchanged.
        if (currentClip != null) {
            setCurrentIndex(tClip.getOrder());
        }
    }


    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
    public void setForegroundFilter(BlendMode filter) {
        // For a mode with a foreground, the old foreground is dropped, the view is muted and the
        // new foreground is installed; any failure is reported and swallowed. Any other mode, or a
        // missing ClipManager, unmutes the view.
        if (clipManager != null && filter.hasForeground()) {
            try {
                clipManager.resetForeground();
                videoView.toggleMute(true);
                clipManager.setForeground(filter.createForeground(getContext()));
            } catch (Exception e) {
                Logger.report(e);
            }
        } else {
            videoView.toggleMute(false);
        }
    }
    public void setGlPlayerListener(GlPlayerListener listener) {
        this.glPlayerListener = listener;
    }
    public void setLooping(boolean looping, boolean loopSingle) {
        this.looping = looping;
        this.loopSingle = loopSingle;
    }
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        if (clipManager != null) {
            clipManager.setOnSeekCompleteListener(listener);
        }
    }
    public void setPlayerController(DefaultPlayerCallback playerController) {
        this.playerController = playerController;
    }
    public void setPositionInPercentage(float precent, final boolean seek) {
        // The two-argument form treats the change as user-initiated.
        setPositionInPercentage(precent, seek, true);
    }
    /**
     * Control to reset the player completely after finish or just pause him
     */
    public void setResetAfterFinish(boolean resetAfterFinish) {
        this.resetAfterFinish = resetAfterFinish;
    }
    public void setSortedMusicList(List<AudioData> sortedMusicList) {
        if (audioMixer != null) {
            audioMixer.setSortedMusicList(sortedMusicList);
        }
    }
    public void setStartTime(int startTime) {
        this.startTime = startTime;
        // currentTime follows so that absolute time already reflects the start point before
        // playback begins.
        setCurrentTime(startTime);
    }

    public void setSubtitle(SubtitleData subtitle) {
        videoView.setCurrentSubtitle(subtitle);
    }
    public void setTheme(VideoTheme theme) {
        this.theme = theme;
    }

    public void setTimerNotifyTime(int notifyTime) {
        this.timerNotifyTime = notifyTime;
    }
    public void setTransitionFilter(BlendMode blendMode) {
        // Requires the surface's texture renderer to exist.
        videoView.getTextureRender().getTransitionRender().setBlendMode(blendMode);
    }
    public void setVideoFilter(VideoFilter filter) {
        // All three steps take the same filter; foreground and transition use its blend mode, and
        // the text filter uses the filter itself.
        setForegroundFilter(filter.getMode());
        setTextFilter(filter);
        setTransitionFilter(filter.getMode());
    }
    public void setVideoPlayerViewListener(VideoPlayerListener videoPlayerViewListener) {
        playerListener = videoPlayerViewListener;
    }
    /**
     * Handler touch events for this player and passed to gl surface
     */
    public void setVideoTouchHandler(VideoTouchHandler videoPlayerController) {
        this.touchHandler = videoPlayerController;
    }
    /**
     * Reset player filter to default one.
     */
    public void resetFilter() {
        backgroundFilter = defaultFilter;
    }
    public void switchToFirstClip() {
        // Throws on an empty clip list.
        switchClip(clipList.get(0));
    }
    public void switchToCurrentClip() {
        switchClip(currentClip);
    }
    public void refreshClipList() {
        // Three cases. With a current clip and a project, the list is rebuilt from the project and
        // currentClip is swapped for the fresh instance with the same id. With a current clip but
        // no project, the list holds just that clip. With no current clip, the project's first
        // clip becomes current. Clearing first also drops any intro that addTransitionClip
        // inserted.
        clipList.clear();
        if (currentClip != null && project != null) {
            for (VideoClip clip : project.getClipList()) {
                if (clip.getId() == currentClip.getId()) {
                    currentClip = clip;
                }
                clipList.add(clip);
            }
        } else if (currentClip != null) {
            clipList.add(currentClip);
        } else {
            boolean firstClip = true;
            for (VideoClip clip : project.getClipList()) {
                if (firstClip) {
                    currentClip = clip;
                    firstClip = false;
                }
                clipList.add(clip);
            }
        }
        Logger.debug("media list size " + clipList.size());
    }
    /**
     * Reloads the project and resets its background colors
     */
    public void refreshProject() {
        try {
            // A failed refresh is only logged, and the colour reset below still runs.
            project.refresh();
        } catch (SQLException e) {
            Logger.error(e.toString());
        }
        // The stored array is set to null before being read back, so the renderer receives
        // whatever getBackgroundColorArray returns after that.
        project.setBackgroundColorArray(null);
        videoView.getTextureRender().setBackgroundColors(project.getBackgroundColorArray());
    }
    /**
     * Help to apply changed orientation of main project to player configuration
     */
    public void applyOrientation() {
        setAspectRatio(project.getOrientation());
    }
    public void reattachListeners() {
        // The filter is paused first when nothing is playing, then the touch settings and
        // background filter are pushed to the surface again.
        updateFilterIfIdle();

        videoView.setVideoTouchEventListener(touchHandler);
        videoView.setTouchEnabled(touchEnabled);
        videoView.setZoomEnabled(zoomEnabled);

        videoView.updateBackgroundFilter(backgroundFilter);
    }
    @Override
    public void onPlaybackStart() {
        // Callback from the VideoView once playback has begun; it starts progress updates and
        // hides the controls.
        startProgressTimer();
        setPlayButtonHidden(true);
    }
    /**
     * Reset surface to initial configuration
     */
    public void resetVideoView() {
        videoView.queueApplyCurrentClip();
    }
    public boolean isPlayerActive() {
        return clipManager != null && clipManager.isPlaying();
    }
    public void initPlayback() {
        // The lock, listener and autoplay flag reach the VideoView before createPlayer, so
        // callbacks raised while the clip is prepared already find this view.
        videoView.setLock(lock);
        videoView.setVideoViewListener(this);
        videoView.setAutoPlay(autoPlay);

        playButton.setVisibility(playing ? GONE : VISIBLE);

        if (project != null) {
            refreshClipList();
        }

        Logger.debug("init player");
        try {
            // A failure here is only reported, and onPlayerInitialized below is still called.
            createPlayer();
        } catch (Exception e) {
            Logger.report(e);
        }
        if (playerListener != null) {
            playerListener.onPlayerInitialized();
        }
    }
    /**
     * Destroy current player
     */
    public void release() {
        // Acts only once per loadProject. clipManager is set to null so later null checks skip it,
        // while audioMixer and videoView keep their references.
        if (!projectLoaded) return;
        projectLoaded = false;
        if (clipManager != null) {
            clipManager.release();
            clipManager = null;
        }
        if (audioMixer != null) {
            audioMixer.release();
        }
        if (videoView != null) {
            videoView.release();
        }
    }
    public void pauseView() {
        if (!projectLoaded) return;
        // An idle player clears autoplay, so resumeView does not announce a start that was never
        // running.
        if (clipManager != null && !clipManager.isPlaying()) {
            autoPlay = false;
            videoView.setAutoPlay(false);
        }
        pausePlayback();
        try {
            videoView.onPause();
        } catch (Exception e) {
            Logger.report(e);
        }
    }

    public void resumeView() {
        if (!projectLoaded) return;
        try {
            videoView.onResume();
            // With autoplay on, the listener is told playback resumed at the current clip time.
            if (autoPlay && glPlayerListener != null) {
                glPlayerListener.onPlaybackStarted(currentTime);
            }
        } catch (Exception e) {
            Logger.report(e);
        }
    }
    /**
     * Action to pause and stops timer for progress on ui
     */
    public void pausePlayback() {
        // Requires createPlayer to have run, since audioMixer and backgroundFilter are used
        // without null checks.
        synchronized (lock) {
            if (clipManager != null && clipManager.isPlaying()) {
                clipManager.pause();
            }
            stopProgressTimer();
            // Posted so the button change runs on the view's thread. It shows the button only when
            // the playing flag is false.
            post(() -> setPlayButtonHidden(playing));
            audioMixer.pause();
            backgroundFilter.pause();
        }
        // The listener is called outside the lock.
        if (glPlayerListener != null) {
            glPlayerListener.onPlaybackPaused();
        }
    }

    public void updateFilterIfIdle() {
        // Pauses the background filter when there is no player or it is not running.
        if (this.clipManager == null || !this.clipManager.isPlaying()) {
            this.backgroundFilter.pause();
        }
    }
    public void advanceClip() {
        // Does nothing until the surface reports ready.
        if (!videoView.isReady()) return;
        post(() -> setPlayButtonHidden(true));

        // Rewinds only on the last clip of a list with more than one clip, and only when within
        // 500 of the clip's duration or the player reports completion. For example, with duration
        // 10000 and position 9600, 9600 + 500 >= 10000, so the first clip is prepared at startTime
        // with the second clip as next. A single-clip list is never rewound here.
        if (currentIndex + 1 == clipList.size() && clipList.size() > 1
                && (clipManager.getCurrentPosition() + 500 >= clipManager.getDuration() || clipManager.getState().isCompleted() )) {
            setCurrentIndex(0);
            clipManager.pause();
            clipManager.reset();
            try {
                prepareVideo(clipList.get(currentIndex), currentIndex + 1 < clipList.size() ? clipList.get(currentIndex + 1) : null, startTime, false);
                currentTime = startTime;
            } catch (Exception e) {
                Logger.report(e);
            }
        }

        if (glPlayerListener != null) {
            glPlayerListener.onPlaybackStarted(currentTime);
        }

        // The player is started in every case that passes the ready check.
        clipManager.start();
        startProgressTimer();
        backgroundFilter.resume();
    }
    public void restartSurface() {
        videoView.queueRefreshAndPlay();
    }
    public void reloadProject() throws Exception {
        // The project refresh comes first so the rebuilt list and the replayed clip use fresh
        // data. needSeek true makes loadClipAndPrepare prepare the clip even when it is already
        // current.
        project.refresh();
        refreshClipList();
        playClip(currentClip, true);
    }
    public void refreshSurface() {
        videoView.refreshView();
    }
    @Deprecated
    public void resetCurrentIndex() {
        // -1 is not a valid index. It only makes the next loadClipAndPrepare treat any clip as a
        // different one.
        currentIndex = -1;
    }
    /**
     * Moves the playback position to the given percent of the project
     */
    public void setPositionInPercentage(float percents, boolean needSeek, final boolean fromUser) {
        // Does nothing without a ClipManager. Playback is paused before the position moves.
        if (clipManager != null) {
            pausePlayback();
            int[] progress = getPositionForPercent(percents);
            final int clipTime = progress[1];
            if (glPlayerListener != null) {
                glPlayerListener.onPositionChanged(clipTime, progress[2], fromUser);
            }
            Logger.debug("setPositionInPercentage " + percents);
            if (needSeek) {
                // With needSeek the work runs on the serial executor's background thread, in
                // submission order; otherwise it runs on the caller's thread.
                new SeekTask().executeOnExecutor(serialExecutor, progress[0], clipTime);
            } else {
                seekToClipPosition(progress[0], clipTime);
            }
        }
    }
    /**
     * Player start
     */
    private void startPlayer(VideoClip clip) throws Exception {
        // The clip is prepared at startTime and marked playing, but started only when the surface
        // is ready and the clip is not an ungenerated transition.
        playClipAt(clip, startTime);
        clipManager.setPlaying(true);
        videoView.setShowFirstFrame(true);
        if (surfaceReady && !TransitionHelper.isUngeneratedTransition(clip)) {
            clipManager.start();
        }
    }
    /**
     * Switches to the next clip
     */
    private void switchToClip(VideoClip clip) {
        // Passes seek 0 and the given clip to videoView.switchClip. handleCompletion hands in the
        // clip after the new current one, or null at the end of the list.
        seekVideoClip(0, clip);
    }
    @Override
    public void stopPlayback() {
        // A player that runs while the playing flag is false gets paused. In any other case the
        // player is marked playing and advanceClip starts it.
        if (clipManager != null) {
            if (clipManager.isPlaying() && !playing) {
                pausePlayback();
            } else {
                setPlayerPlaying(false);
                advanceClip();
            }
        }
    }
    @Override
    public void onDoubleTap() {
    }

    @Override
    public void onSurfaceDestroyed() {
        // Keeps the EGL context across the pause so the surface can resume without rebuilding it.
        videoView.setPreserveEGLContextOnPause(true);
        if (glPlayerListener != null) {
            glPlayerListener.onViewPause();
        }
    }
    private int indexOfClip(VideoClip clip) {
        // Matches by id rather than identity, so fresh instances from refreshClipList are still
        // found. Returns -1 when the clip is absent.
        for (int i = 0; i < clipList.size(); i++) {
            VideoClip videoClip = clipList.get(i);
            if (videoClip.getId() == clip.getId()) {
                return i;
            }
        }
        return -1;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        // The value is always stored but forwarded only once a renderer exists. Otherwise
        // setupVideoView or reattachListeners apply it later.
        if (videoView != null && videoView.getTextureRender() != null) {
            videoView.setZoomEnabled(zoomEnabled);
        }
    }

    void seekToTime(int time) {
        // Reported to the listener as a player-triggered change.
        applySeek(time, true);
    }
    public void setTouchEnabled(boolean touchEnabled) {
        // Only stored; it takes effect at the next setupVideoView or reattachListeners.
        this.touchEnabled = touchEnabled;
    }
    public void loadProject(VideoProject project) {
        setProject(project);
        loadClipList();
        // From here on, release, pauseView and resumeView act.
        projectLoaded = true;
    }
    /**
     * Passes the playing state to the player
     */
    public void setPlayerPlaying(boolean newPlaying) {
        if (clipManager != null) {
            // Sets the ClipManager's flag, not this view's playing field.
            clipManager.setPlaying(newPlaying);
        }
    }
    public void setPlaying(boolean playing) {
        // The overlay shows exactly when the play button does.
        this.playing = playing;
        if (playButton != null) {
            playButton.setVisibility(this.playing ? GONE : VISIBLE);
            overlayView.setVisibility(!this.playing ? VISIBLE : GONE);
        }
    }

    public void setPlayButtonHidden(boolean hidden) {
        playButton.setVisibility(hidden ? GONE : VISIBLE);
        overlayView.setVisibility(!hidden ? VISIBLE : GONE);
    }

    public void switchClip(VideoClip clip) {
        // Setting playing first makes the button update posted by pausePlayback hide the button.
        playing = true;
        if (clipManager != null && clipManager.isPlaying()) {
            pausePlayback();
        }
        audioMixer.pause();

        // The clip starts from 0 and time is reset before the clip is prepared, so the listener
        // and audio see position 0 first.
        startTime = 0;
        setClip(clip);
        seekToTime(0);

        videoView.setVideoClipSwitcherListener(new SwitcherListener(this));
        try {
            playCurrentClip();
        } catch (Exception e) {
            Logger.report(e);
        }
    }
    @Override
    public void onSurfaceReady() {
        // Set before notifying, so a listener that acts at once sees a ready surface.
        surfaceReady = true;
        if (playerListener != null) {
            playerListener.onSurfaceReady();
        }
    }
    public void playClip(final VideoClip clip) throws Exception {
        playClip(clip, true);
    }
    public void seekToPercentage(float percentage) {
        if (clipList.size() > 0) {
            // Only the clip index from getPositionForPercent is used here. The clip is loaded with
            // needSeek true and notPlay false.
            int[] progress = getPositionForPercent(percentage);
            VideoClip clip = clipList.get(progress[0]);
            try {
                loadClipAndPrepare(clip, true, false);
            } catch (Exception e) {
                Logger.report(e);
            }
        }
    }
    public void loadClip(VideoClip clip) throws Exception {
        // With needSeek false, a clip that is already current is only paused.
        loadClipAndPrepare(clip, false, false);
    }
    public void loadClip(VideoClip clip, boolean seekTo) throws Exception {
        playClip(clip, seekTo);
    }
    public void setRotation(int angle) {
        // The renderer receives the negated angle, and a redraw is requested so the change shows
        // while paused.
        videoView.getTextureRender().setRotation(-angle);
        videoView.requestRender();
    }
    private void playClip(final VideoClip clip, boolean needSeek) throws Exception {
        loadClipAndPrepare(clip, needSeek, true);
    }
    private void seekTo(final int position, boolean isUserTriggered) {
        // Negative positions clamp to 0. Surface and audio both receive project time, and the
        // mixer is told whether the player is running.
        currentTime = position <= 0 ? 0 : position;
        if (videoView != null) {
            videoView.seekTo(getAbsoluteCurrentTime(), isUserTriggered);
        }
        // The project's sounds follow the picture's time.
        if (audioMixer != null) {
            audioMixer.update(getAbsoluteCurrentTime(), isPlayerActive());
        }
    }
    private void setVideoSize(int width, int height) {
        // A -1 from updateLayoutSize equals LayoutParams.MATCH_PARENT, so that side fills the
        // parent.
        LayoutParams videoParams = (LayoutParams) videoView.getLayoutParams();
        videoParams.width = width;
        videoParams.height = height;
        videoView.requestLayout();
    }
    public void setSingleClipMode(boolean single) {
        singleClipMode = single;
    }
    private void initViews(Context context) {
        // MATCH_PARENT for both width and height.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);

        videoView = new VideoView(context);
        videoView.setLayoutParams(layoutParams);
        // Children are added in order surface, overlay, button, so each later one draws above the
        // earlier ones.
        addView(videoView);

        overlayView = new View(context);
        overlayView.setBackgroundResource(R.color.video_player_overlay);
        addView(overlayView);

        int playDimen = getResources().getDimensionPixelSize(
                R.dimen.video_player_button_size);
        layoutParams = new LayoutParams(playDimen, playDimen, Gravity.CENTER);

        playButton = new ImageView(context);
        playButton.setLayoutParams(layoutParams);
        playButton.setBackgroundResource(R.drawable.video_player_play_button);
        addView(playButton);
    }
    private void playClipAt(VideoClip clip, int seek) throws Exception {
        Logger.debug("Run video " + clip.getType() + " file=" + clip.getFile() + " volume=" + clip.getVolumeScale());
        // The next clip is looked up at getOrder() + 1 and is null on the last clip or a one-clip
        // list.
        VideoClip nextClip = clipList.size() > 1 && clip.getOrder() + 1 < clipList.size() ? clipList.get(clip.getOrder() + 1) : null;
        prepareVideo(clip, nextClip, seek, false);
        // Looping is set after preparation, and only a one-clip list with both flags loops.
        clipManager.getState().setLooping(clipList.size() == 1 && looping && loopSingle);
    }
    private void notifyClipChanged(int position) {
        if (glPlayerListener != null) {
            glPlayerListener.onClipChanged(position);
        }
    }
    /**
     * Runs on the serial executor's thread when reached through SeekTask.
     */
    private void seekToClipPosition(int clipPosition, int position) {
        if (clipManager == null) return;
        long start = System.currentTimeMillis();
        // A different clip either reuses the clip the player already prepared, switching without a
        // new preparation, or is fully prepared with setSurface true. The same clip gets a plain
        // seek, where an IllegalStateException is reported and swallowed.
        if (currentIndex != clipPosition) {
            Logger.debug("=== Another clip run");
            setCurrentIndex(clipPosition);
            try {
                VideoClip clip = clipList.get(clipPosition);
                if (clipManager.getPreparedClip() != null && clip.getId() == clipManager.getPreparedClip().getId()) {
                    Logger.debug("... switch to next clip without player prepare");
                    VideoClip nextClip = clipList.size() > 1 && currentIndex + 1 < clipList.size() ? clipList.get(currentIndex + 1) : null;
                    seekVideoClip(position, nextClip);
                } else {
                    Logger.debug("... switch to next clip with player prepare");
                    VideoClip nextClip = clipList.size() > 1 && currentIndex + 1 < clipList.size() ? clipList.get(currentIndex + 1) : null;
                    prepareVideo(clipList.get(clipPosition), nextClip, position, true);
                }
                videoView.setShowFirstFrame(true);
            } catch (Exception e) {
                Logger.report(e);
            }
        } else {
            Logger.debug("current clip run");
            if (clipManager != null) {
                try {
                    clipManager.seekTo(position);
                } catch (IllegalStateException e) {
                    Logger.report(e);
                }
            }
        }

        Logger.debug("time took " + (System.currentTimeMillis() - start));

        // Always finishes by updating time, surface and audio to the new position.
        seekTo(position, true);
    }
    private void loadClipAndPrepare(VideoClip clip, boolean needSeek, boolean notPlay) throws Exception {
        // If the clip is absent, clipPos is -1 and the clipList.get below throws.
        int clipPos = indexOfClip(clip);
        boolean sameClip = true;
        if (currentIndex != clipPos) {
            sameClip = false;
        }
        Logger.debug("Load clip id=" + clip.getId() + " pos=" + clipPos);
        // A clip that is already current and needs no seek is only paused. Otherwise time is
        // zeroed, playback paused and the clip prepared through startPlayer, optionally with a
        // posted SeekToStartTask.
        if (needSeek || !sameClip) {
            setCurrentIndex(clipPos);
            currentTime = 0;
            pausePlayback();
            if (notPlay) {
                post(new SeekToStartTask(this));
            }
            startPlayer(clipList.get(clipPos));
        } else {
            pausePlayback();
        }
        // The state is told a clip loaded on both paths.
        if (clipManager != null && clipManager.getState() != null) {
            clipManager.getState().onClipLoaded();
        }
    }
    void applySeek(int seekTime, boolean isPlayer) {
        seekTo(seekTime, isPlayer);
        if (glPlayerListener != null) {
            // The listener receives the clamped clip time, not the raw seekTime.
            glPlayerListener.onPositionChanged(currentTime, getActiveClipSecondsBefore(), isPlayer);
        }
    }
    private void prepareVideo(VideoClip clip, VideoClip nextClip, int seek, boolean setSurface) throws Exception {
        if (surfaceReady) {
            // The clip-changed callback fires only once the surface is ready; the clips are
            // applied regardless.
            notifyClipChanged(currentIndex);
        }
        videoView.applyClips(clip, nextClip, seek, setSurface);
    }
    private void seekVideoClip(int seek, VideoClip clip) {
        notifyClipChanged(currentIndex);
        videoView.switchClip(seek, clip);
    }
    /**
     * @param precent position in percent of the whole project
     * @return int[3] = { clip index, position inside the clip, seconds before the clip }
     */
    public int[] getPositionForPercent(float precent) {
        // Converts percent to a frame number, finds the clip whose range framesBefore to
        // framesBefore plus its frame count contains it, and scales the offset by framesDuration.
        // For example, with 300 frames at 50% the frame is 150; a clip at index 1 with
        // framesBefore 120 and 60 frames covers 120 to 179, so it returns {1, 30 * framesDuration,
        // its secondsBefore}.
        float frame = project.getVideoFramesCount() * precent / 100;

        int pos = 0;
        for (VideoClip clip : clipList) {
            if (frame >= clip.getFramesBefore() && frame < clip.getFramesBefore() + clip.getVideoFrames().size()) {
                return new int[] { pos, (int) ((frame - clip.getFramesBefore()) * clip.getFramesDuration()),
                        clip.getSecondsBefore() };
            }
            pos++;
        }

        // 100% or beyond matches no range and falls back to the last clip at its full duration. An
        // empty list throws here.
        VideoClip clip = clipList.get(clipList.size() - 1);
        return new int[] { clipList.size() - 1, clip.getDuration(), clip.getSecondsBefore() };
    }

    private void updateLayoutSize(LayoutHelper.AspectRatio aspectRatio) {
        Point point = LayoutHelper.getInstance().getSize(aspectRatio);
        // The parent must be a View with a measured size.
        View parent = (View) getParent();
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();

        int newVideoWidth = -1;
        int newVideoHeight = -1;
        // Landscape fills the parent width and derives the height. For example, width 1080 with a
        // 16 by 9 size gives 1080 * 9 / 16 = 607 after truncation. Square uses the shorter parent
        // side for both, and any other ratio fills the height and derives the width; the unset
        // side stays -1.
        if (aspectRatio == LayoutHelper.AspectRatio.LANDSCAPE) {
            newVideoHeight = parentWidth * point.y / point.x;
        } else if (aspectRatio == LayoutHelper.AspectRatio.SQUARE) {
            newVideoHeight = newVideoWidth = Math.min(parentWidth, parentHeight);
        } else {
            newVideoWidth = parentHeight * point.x / point.y;
        }

        Logger.debug("Update video layout size: " + newVideoWidth + "x" + newVideoHeight + "; parent " +
                parentWidth + "x" + parentHeight);

        setVideoSize(newVideoWidth, newVideoHeight);
    }

    public void setAspectRatio(LayoutHelper.AspectRatio aspectRatio) {
        updateLayoutSize(aspectRatio);
        // This is where the surface hidden in setupVideoView becomes visible. PlayerStopTask runs
        // 300 ms later.
        videoView.setVisibility(View.VISIBLE);
        postDelayed(new PlayerStopTask(this), 300);
    }
    public void applyFilter(VideoFilter filter) {
        // Stored first so the idle check pauses the new filter, not the old one.
        backgroundFilter = filter;
        updateFilterIfIdle();
        videoView.updateBackgroundFilter(filter);
    }
    public void applyTheme(VideoTheme theme) {
        videoView.setTheme(theme);
    }

    public void loadClipAtTime(VideoClip clip, int time) throws Exception {
        // endTime is cleared so checkPlayerPosition cannot reset this clip, and the seek is posted
        // so it runs after the load has returned.
        activeClip = clip;
        endTime = 0;
        loadClip(clip);
        // The fully qualified name picks the package's SeekTask class, not the inner AsyncTask of
        // the same name.
        post(new com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.SeekTask(this, time));
    }

    /*
     * The names the screens call the player by; each does what the member it calls does.
     */

    /**
     * Builds the player for the project given to loadProject.
     */
    public void prepare() {
        initPlayback();
    }

    public void initialize() {
        initPlayback();
    }

    /**
     * Builds the player through initPlayback; playback itself begins with play.
     */
    public void start() {
        initPlayback();
    }

    public void load() {
        initPlayback();
    }

    /**
     * Plays from the current position: at once when the surface is ready, else as soon as it is.
     */
    public void play() {
        setPlayerPlaying(true);
        advanceClip();
    }

    public void startPlayback() {
        play();
    }

    public void pause() {
        // This and the three following names all pause only; none of them releases the player.
        pausePlayback();
    }

    public void halt() {
        pausePlayback();
    }

    public void stop() {
        pausePlayback();
    }

    public void cancelPlayback() {
        pausePlayback();
    }

    public void onHostPause() {
        pauseView();
    }

    public void onHostResume() {
        resumeView();
    }

    /**
     * True while there is no prepared clip to act on.
     */
    public boolean isBusy() {
        return clipManager == null || !clipManager.isReady();
    }

    public void setMuted(boolean muted) {
        if (clipManager != null) {
            // Ignored until a ClipManager exists.
            clipManager.setMuted(muted);
        }
    }

    public void setLoop(boolean loop) {
        // Sets both flags, so a one-clip list loops in the player and a longer one replays on
        // completion.
        setLooping(loop, loop);
    }

    /**
     * Plays only this clip, as the tools that work on one clip do.
     */
    public void prepareClip(VideoClip clip) {
        // Only sets the mode and clip; nothing is loaded until initPlayback or a load call.
        setSingleClipMode(true);
        setClip(clip);
    }

    public void showClip(VideoClip clip) throws Exception {
        loadClip(clip);
    }

    public void restoreClip(VideoClip clip, int time) throws Exception {
        loadClipAtTime(clip, time);
    }

    public void seekToClip(VideoClip clip, int time) {
        // Unlike restoreClip, failures are reported and swallowed here.
        try {
            loadClipAtTime(clip, time);
        } catch (Exception e) {
            Logger.report(e);
        }
    }

    public int[] getClipPosition(float percent) {
        return getPositionForPercent(percent);
    }

    public void reload() {
        try {
            reloadProject();
        } catch (Exception e) {
            Logger.report(e);
        }
    }

    public void reloadClips() {
        refreshClipList();
    }

    public void releaseClips() {
        // Rebuilds the list exactly as reloadClips does.
        refreshClipList();
    }

    /**
     * The next clip load prepares its clip again.
     */
    public void resetPlayback() {
        resetCurrentIndex();
    }

    public void refresh() {
        refreshSurface();
    }

    public void resetView() {
        resetVideoView();
    }

    public void updateSurfaceSize() {
        resetVideoView();
    }

    public void reset() {
        // Resets only the background filter to the default. The player itself is untouched.
        resetFilter();
    }

    public void refreshLayout() {
        applyOrientation();
    }

    public void onFullscreenChanged() {
        applyOrientation();
    }

    public void setOrientation(LayoutHelper.AspectRatio aspectRatio) {
        setAspectRatio(aspectRatio);
    }

    public void applyRotation(int angle) {
        setRotation(angle);
    }

    public void applyVideoFilter(VideoFilter filter) {
        setVideoFilter(filter);
    }

    public void refreshFilters() {
        reattachListeners();
    }

    public void refreshTheme() {
        // Re-sends the stored theme. applyTheme sends a given theme through a different VideoView
        // call.
        videoView.setVideoTheme(theme);
    }

    /**
     * Draws the project's subtitles anew, after they were edited.
     */
    public void refreshOverlay() {
        videoView.setProject(project);
    }

    /**
     * While a subtitle is edited on top of the player, the player does not draw subtitles.
     */
    public void setSubtitleEditing(boolean editing) {
        if (editing) {
            videoView.hidePlayer();
        } else {
            videoView.showPlayer();
        }
    }

    public void setControlsVisible(boolean visible) {
        setPlayButtonHidden(!visible);
    }

    public void setFitCenter(boolean fit) {
        videoView.setFitMode(fit);
    }

    /**
     * While recording over the video, the end of the project does not start it again.
     */
    public void setEditMode(boolean editing) {
        setResetAfterFinish(!editing);
    }

    public void stopRendering() {
        // Stops the surface's rendering through VideoView.stop and leaves the player alone.
        videoView.stop();
    }

    private class CompletionListener implements MediaPlayer.OnCompletionListener {
        private CompletionListener() {
        }

        private void handleCompletion(MediaPlayer mp) {
            // A looping MediaPlayer repeats on its own, so its completion is ignored.
            if (mp != null && mp.isLooping()) {
                return;
            }
            VideoClip tClip;
            // A negative clip time is logged and the completion ignored.
            if (currentTime < 0) {
                Logger.error("MediaPlayer onCompletion error!");
                return;
            } else if (!singleClipMode && clipList.size() > 1 && currentIndex >= 0 && currentIndex + 1 < clipList.size()) {
                // Leaving index 0 under an intro theme means the intro just ended, so the player
                // view is shown. For example, with 3 clips at index 1 the index becomes 2 and the
                // next clip passed on is null.
                if (currentIndex == 0 && theme.hasIntro()) {
                    videoView.showPlayer();
                }
                setCurrentIndex(++currentIndex);
                tClip = currentIndex + 1 < clipList.size() ? clipList.get(currentIndex + 1) : null;
                switchToClip(tClip);
            } else if (looping) {
                switchToCurrentClip();
                return;
            } else {
                setPlayButtonHidden(playing);
                stopProgressTimer();
                audioMixer.pause();
                if (glPlayerListener != null) {
                    glPlayerListener.onPlaybackCompleted();
                }
                if (resetAfterFinish) {
                    // At index 0 the player is probed with getTrackInfo first. A null or failing
                    // player throws here, which is reported, and the rewind is skipped.
                    if (getCurrentIndex() == 0) {
                        try {
                            mp.getTrackInfo();
                        } catch (Exception e) {
                            Logger.report(e);
                            return;
                        }
                    }
                    VideoClip firstClip = singleClipMode ? currentClip : clipList.get(0);
                    try {
                        playClip(firstClip);
                        return;
                    } catch (Exception e2) {
                        Logger.report(e2);
                        return;
                    }
                }
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Holds the lock shared with pausePlayback, so a pause and a clip change never
            // interleave.
            synchronized (lock) {
                handleCompletion(mp);
            }
        }
    }

    /**
     * Parameters are the clip index and the position inside that clip. Tasks run on the serial
     * executor.
     */
    private class SeekTask extends AsyncTask<Integer, Void, Boolean> {
        private SeekTask() {
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            seekToClipPosition(params[0], params[1]);
            return true;
        }
    }

    /**
     * The names of the screens' own methods: an activity cannot take a listener method named
     * onPause, which is its own lifecycle method.
     */
    public interface GlPlayerListener {

        /**
         * Receives the clip time, the clip's secondsBefore, and whether the change came from the
         * player or user.
         */
        void onPositionChanged(int seekTime, int secondsBefore, boolean isPlayer);

        void onPlaybackPaused();

        /**
         * Receives the current clip time.
         */
        void onPlaybackStarted(int clipTime);

        void onPlaybackCompleted();

        /**
         * Called when the surface is destroyed.
         */
        void onViewPause();

        /**
         * Receives currentIndex at the moment the clip is applied.
         */
        void onClipChanged(int position);

    }

    public interface VideoPlayerListener {

        void onSurfaceReady();
        /**
         * Called at the end of initPlayback, even when creating the player failed.
         */
        void onPlayerInitialized();
    }
}
