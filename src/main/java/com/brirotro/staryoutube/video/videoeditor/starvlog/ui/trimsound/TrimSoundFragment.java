/*
 * Hosts the sound-trim screen, where the user drags waveform handles to choose the part of an
 * audio clip to keep, toggles fades and previews the selection. Lifecycle order matters: onCreate
 * makes the presenter and stop task, onCreateView binds views and attaches the presenter, and
 * onActivityCreated loads the project and waits for the wave view's first layout before setupAudio
 * asks the presenter to load audio. The presenter calls back showAudioData and, after background
 * extraction, showWaveform, which installs AudioWaveListener and a timeline listener. Done saves
 * through the presenter and ends in finishActivity; cancel refreshes the audio data and leaves.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimsound;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.ContinuousClickImageView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.VideoTimelineView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimmusic.TrimAudioWaveView;

import unnamed.Logger;
import unnamed.SubpageHost;
import unnamed.TimeFormatter;
import unnamed.VideoEditFragment;

public class TrimSoundFragment extends VideoEditFragment implements SubpageHost {

    private static final String ARG_SELECTED_AUDIO_ID = "ARG_SELECTED_AUDIO_ID";

    /**
     * Stores the selected audio id in the arguments bundle; onActivityCreated reads it back with
     * -1 as the default.
     */
    public static TrimSoundFragment newInstance(int selectedAudioId) {

        final TrimSoundFragment f = new TrimSoundFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_SELECTED_AUDIO_ID, selectedAudioId);
        f.setArguments(b);
        return f;
    }

    View fadeInButton;

    View fadeOutButton;

    TextView startTimeTextView;

    TextView stopTimeTextView;

    TrimAudioWaveView audioWaveView;

    ContinuousClickImageView previousFrameButton;

    ContinuousClickImageView nextFrameButton;

    View doneButton;

    /**
     * Set by onPlayerReady and null until then, so playback calls check it first.
     */
    VideoPlayerView playerView;

    TrimSoundPresenter presenter;

    private Handler handler = new Handler();

    private Runnable stopPlaybackTask;

    /**
     * Kept so playSelection can call onPointerMoved directly; it is null until showWaveform runs.
     */
    private TrimAudioWaveView.TrimAudioListener waveListener;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trim_sound, container, false);
        unbinder = ButterKnife.bind(this, view);

        presenter.attachView(this);
        return view;
    }

    @Override
    protected String getScreenTag() {
        return getString(R.string.trim_song);
    }

    @Override
    protected void setupPlayer() {
        // Leaving trim mode turns timeline scrubbing off and drops the position listener that
        // showWaveform installed, before the base setup runs.
        if (getEditActivity() != null) {
            getEditActivity().setTimelineScrubbing(false);
            getEditActivity().getVideoTimelineView().setTimelinePositionChangedListener(null);
        }

        if (playerView != null) {
            playerView.setEditMode(false);
        }
        super.setupPlayer();
    }

    void onFadeButtonClicked(View v) {
        if (!doneButton.isEnabled()) {
            doneButton.setEnabled(true);
        }
        // Toggle state lives in the view's activated flag; both flags are then read back so the
        // presenter always gets the pair.
        v.setActivated(!v.isActivated());
        presenter.setFades(fadeInButton.isActivated(), fadeOutButton.isActivated());
    }

    @Override
    protected void onPlayerReady(VideoPlayerView videoPlayerView) {
        playerView = videoPlayerView;
    }

    public void onClickCancel() {
        stopPlayback();
        // The handle listeners wrote new offsets into the shared AudioData while dragging;
        // refreshAudioData runs on it before the screen closes.
        presenter.refreshAudioData();
        stopEditing();
    }

    public void onClickDone() {
        // Without handles nothing is saved and the screen stays open, because only saveTrim leads
        // to finishActivity.
        if (audioWaveView.hasHandles()) {
            presenter.saveTrim(fadeInButton.isActivated(), fadeOutButton.isActivated(),
                    audioWaveView.getLeftHandlePosInPercents(), audioWaveView.getRightHandlePosInPercents());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a pending stop so it cannot fire after the fragment is paused.
        handler.removeCallbacks(stopPlaybackTask);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TrimSoundPresenter();

        stopPlaybackTask = new StopPlaybackTask(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logEvent("Open Trim Sound page");
        // A recreated fragment is not restored; it closes editing instead.
        if (savedInstanceState != null) {
            stopEditing();
            return;
        }
        int audioId = getArguments() != null ? getArguments().getInt(ARG_SELECTED_AUDIO_ID, -1) : -1;
        presenter.loadProject();
        getEditActivity().setTimelineScrubbing(true);
        // setupAudio reads getSampleCountPerWidth from the wave view, so it is deferred until that
        // view's first global layout.
        audioWaveView.getViewTreeObserver().addOnGlobalLayoutListener(new InitialLayoutListener(this, audioId));
        doneButton.setEnabled(false);
    }

    public void showAudioData(final AudioData audioData) {
        fadeInButton.setActivated(audioData.isFadeIn());
        fadeOutButton.setActivated(audioData.isFadeOut());
        setTimeText(startTimeTextView, audioData.getOffsetStart());
        setTimeText(stopTimeTextView, audioData.getOffsetEnd());

        final VideoTimelineView timelineView = getEditActivity().getVideoTimelineView();
        // Bubble width is the timeline distance covered by the trimmed length. For example, start
        // 1000 with offsets 2000..5000 gives getTimelinePositionX(4000) minus
        // getTimelinePositionX(1000).
        timelineView.bubbleRenderer.setWidth(getEditActivity().getTimelinePositionX(audioData.getStartTime() + (audioData.getOffsetEnd() - audioData.getOffsetStart()))
                - getEditActivity().getTimelinePositionX(audioData.getStartTime()));

        timelineView.invalidate();
    }

    void setTimeText(TextView view, int ms) {
        view.setText(TimeFormatter.formatDuration(ms));
    }

    public void showWaveform(final AudioData audioData, final long totalDuration, final float[] waveform) {

        if (audioData == null) {
            return;
        }

        final int startMs = audioData.getOffsetStart();
        final int endMs = audioData.getOffsetEnd();

        // Offsets become fractions of the full length, e.g. offsetStart 15000 of 60000 gives 0.25.
        float startPercent = ((float) startMs) / totalDuration;
        float endPercent = ((float) endMs) / totalDuration;
        final VideoTimelineView timelineView = getEditActivity().getVideoTimelineView();
        audioWaveView.configure(waveform, TrimAudioWaveView.TrimMode.CENTER, startPercent, endPercent);
        audioWaveView.seekToFraction(audioWaveView.getCutLinePositionOnTrackInPercents());
        audioWaveView.setPointerVisible(false);
        waveListener = new AudioWaveListener(this, totalDuration, timelineView, audioData);
        audioWaveView.setListener(waveListener);
        audioWaveView.invalidate();
        // While the wave pointer is not enabled, timeline moves show it at the matching fraction
        // from timeToPercent.
        timelineView.setTimelinePositionChangedListener(time -> {
            if (!audioWaveView.isPointerEnabled()) {
                audioWaveView.setPointerVisible(true);
                audioWaveView.setProgress(presenter.timeToPercent(time));
            }
        });
        updateFrameButtons();
    }

    /**
     * Previous is enabled when the wave can scroll by one minimum selection step, next when a
     * handle can be pushed by it.
     */
    final void updateFrameButtons() {
        final float minSelectionPercent = presenter.getMinSelectionPercent();
        previousFrameButton.setEnabled(audioWaveView.canScrollBy(minSelectionPercent));
        nextFrameButton.setEnabled(audioWaveView.canPushHandle(minSelectionPercent));

    }

    final void stopPlayback() {
        handler.removeCallbacks(stopPlaybackTask);
        if (playerView != null) {
            playerView.pause();
        }
    }

    void setupAudio(int audioId) {
        presenter.loadAudio(audioId, audioWaveView.getSampleCountPerWidth());
        // Each button nudges a handle by one minimum selection step, negative for previous and
        // positive for next.
        previousFrameButton.setOnContinuousClickListener(() -> audioWaveView.pushHandle(-presenter.getMinSelectionPercent()));
        nextFrameButton.setOnContinuousClickListener(() -> audioWaveView.pushHandle(presenter.getMinSelectionPercent()));
    }

    void playSelection(boolean start) {
        // start is true when the selection change came from touch; the listener has already sought
        // to the left handle, so playback runs from there.
        if (start) {

            // Posted to the wave view so it runs on the UI thread after pending work; the stop is
            // scheduled 2000 ms later.
            audioWaveView.post(() -> {
                pausePlayer();
                handler.removeCallbacks(stopPlaybackTask);
                handler.postDelayed(stopPlaybackTask, 2000);
            });
        } else {
            // Preview at most the last two seconds of the selection
            float percent = audioWaveView.getRightHandlePosInPercents() - presenter.sampleToPercent(2000);
            if (percent < audioWaveView.getLeftHandlePosInPercents()) {
                percent = audioWaveView.getLeftHandlePosInPercents();
            }
            // If the right handle lies past the project's length, the preview starts 2000 before
            // the project's end instead.
            if (audioWaveView.getRightHandlePosInPercents() > presenter.timeToPercent(presenter.getProject().getDuration())) {
                percent = presenter.timeToPercent(presenter.getProject().getDuration() - 2000);
            }
            waveListener.onPointerMoved(percent);
            // toPlay is the span from the preview start to the right handle; in the example above
            // 0.02 of 60000 is 1200, so playback stops after 1200 ms rather than 2000.
            final int toPlay = presenter.percentToSample(audioWaveView.getRightHandlePosInPercents() - percent);
            audioWaveView.post(() -> {
                pausePlayer();
                handler.removeCallbacks(stopPlaybackTask);
                handler.postDelayed(stopPlaybackTask, toPlay > 2000 ? 2000 : toPlay);
            });
        }
    }

    private void pausePlayer() {
        // Turns looping off and starts playback; StopPlaybackTask is what ends it.
        if (playerView != null && playerView.getPlayer() != null) {
            playerView.setLooping(false, false);
            playerView.startPlayback();
        }
    }

    void finishActivity() {
        stopPlayback();
        stopEditing();
    }


}
