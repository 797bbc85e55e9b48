/*
 * Lets the user trim an audio track by moving a start and a stop cut line over two waveform views,
 * preview the range, and toggle fade in and fade out. onCreate reads the track from intent extras
 * or the database and decodes its waveform on the IO scheduler; decoding also prepares the
 * MediaPlayer, which sets duration. On success setupWaveViews places the lines, and the two wave
 * listeners keep the views in step. A 100 ms ticker moves the pointers and pauses at the stop
 * line. Done stores the offsets in milliseconds and returns them as result extras, and cancel
 * returns RESULT_CANCELED.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimmusic;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.UnsupportedAudioFileFormatException;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.AppBaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import io.reactivex.disposables.CompositeDisposable;
import unnamed.MusicSorter;
import io.reactivex.SingleEmitter;
import io.reactivex.Single;
import unnamed.Schedulers;
import unnamed.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.TimeFormatter;
import unnamed.WaveformExtractor;

public class TrimMusicActivity extends AppBaseActivity {
    /**
     * Drives the progress ticker every 100 ms. It is package-private because the ticker reposts
     * itself through it.
     */
    Handler progressHandler;
    private Runnable progressRunnable;
    /**
     * Runs pauseRunnable to end the 1.5 s preview that starts when the start line is grabbed.
     */
    private Handler delayedHandler;
    private Runnable pauseRunnable;

    /**
     * Set only when the caller passes a file path. When it is null, the track comes from audioData
     * instead.
     */
    private String audioFilePath;
    private String audioTitle;
    /**
     * File for audioFilePath, created during decoding. setDataSource reads from it only when both
     * this and the path are set.
     */
    private File cachedAudioFile;
    MediaPlayer mediaPlayer;
    /**
     * Track length in milliseconds. It first comes from the intent extra (-1 if missing) and is
     * replaced by the player's value once preparing succeeds. Every fraction-to-millisecond
     * conversion multiplies by it.
     */
    int duration;

    private AudioData audioData;
    /**
     * Written by the decode task on the IO thread and read by setupWaveViews after the success
     * callback.
     */
    private float[] waveform;

    /**
     * True while playback is stopped, and true at start. The ticker moves the pointers only while
     * it is false.
     */
    boolean paused;
    /**
     * Whether the player holds a prepared source. seekAndPlay prepares lazily while it is false.
     */
    private boolean prepared;
    private CompositeDisposable disposables;

    TrimAudioWaveView mStartMusicView;
    TrimAudioWaveView mStopMusicView;

    TextView mStartTimeTV;

    TextView mStopTimeTV;

    TextView fadeInButton;
    TextView fadeOutButton;

    ImageButton mPlayButton;

    ViewGroup adLayout;

    /**
     * Both handlers bind to the looper of the constructing thread, so their runnables run on that
     * thread.
     */
    public TrimMusicActivity() {
        this.progressHandler = new Handler();
        this.progressRunnable = new TrimMusicProgressTicker(this);
        this.delayedHandler = new Handler();
    }

    /**
     * Cancel audio trim process.
     * Release media player resources if they hold anything
     */
    final void cancelAndFinish() {
        setResult(RESULT_CANCELED, new Intent());
        releasePlayer();
        finish();
    }

    /**
     * Shows a loading indicator that WaveformLoadCallback hides on either outcome. Decoding runs
     * on the IO scheduler and the result arrives on the main thread, because setupWaveViews
     * touches views.
     */
    private void loadWaveform() {
        showProgress(R.string.loading);
        WaveformLoadCallback callback = new WaveformLoadCallback(this);
        decodeWaveformAsync(this).subscribeOn(Schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        // Adding the observer to disposables lets onDestroy stop a late result from being
        // delivered to a finished activity.
        disposables.add(callback);
    }

    /**
     * Resets the player, sets its source and prepares it synchronously, recording the outcome in
     * prepared and returning it. On success it also reads duration and schedules the first
     * progress tick after 100 ms.
     */
    private boolean prepareMediaPlayer() {
        try {
            // reset returns the player to its idle state, so a source can be set again after an
            // earlier attempt.
            mediaPlayer.reset();
            setDataSource();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            // At the end of the track, marks playback as paused and moves both pointers to the end
            // of the waveform.
            mediaPlayer.setOnCompletionListener(player -> {
                paused = true;
                mStartMusicView.seekToFraction(1);
                mStopMusicView.seekToFraction(1);
                mStartMusicView.invalidate();
                mStopMusicView.invalidate();
                updatePlayButton();
            });
            // Replaces the intent's duration with the player's value, which the decoder's sample
            // count and all percent conversions depend on.
            duration = mediaPlayer.getDuration();
            progressHandler.postDelayed(progressRunnable, 100L);
            prepared = true;
            return true;
        } catch (IllegalArgumentException | IllegalStateException e) {
            mediaPlayer.reset();
            prepared = false;
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            prepared = false;
            return false;
        }
    }

    /**
     * Set cut line positions, offsets and initial values for the wave views
     * after the waveform audio data is loaded
     */
    final void setupWaveViews() {
        float startPosX;
        float stopPosX;
        // Saved offsets are in milliseconds, and dividing by duration gives the 0 to 1 fractions
        // the views use. Example: offsetStart 15000 in a 60000 ms track puts the start line at
        // 0.25.
        if (audioData != null) {
            fadeInButton.setActivated(audioData.isFadeIn());
            fadeOutButton.setActivated(audioData.isFadeOut());
            int offsetStart = audioData.getOffsetStart();
            int offsetEnd = audioData.getOffsetEnd();
            startPosX = (float) offsetStart / duration;
            stopPosX = (float) offsetEnd / duration;
            setTimeText(mStartTimeTV, offsetStart);
            setTimeText(mStopTimeTV, offsetEnd);
        } else {
            startPosX = 0;
            stopPosX = 1;
        }
        mStartMusicView.configure(waveform, TrimAudioWaveView.TrimMode.FROM_START, startPosX, stopPosX);
        mStopMusicView.configure(waveform, TrimAudioWaveView.TrimMode.FROM_END, startPosX, stopPosX);
        mStartMusicView.setLeftHandleSelectable(false);
        mStopMusicView.setRightHandleSelectable(false);

        // Both pointers start at the start cut line, where playback begins.
        mStartMusicView.seekToFraction(mStartMusicView.getCutLinePositionOnTrackInPercents());
        mStopMusicView.seekToFraction(mStartMusicView.getCutLinePositionOnTrackInPercents());

        // With no saved data, the labels come from the views' lines, for example 0 and the full
        // duration.
        if (audioData == null) {
            setTimeText(mStartTimeTV, percentToMillis(mStartMusicView.getCutLinePositionOnTrackInPercents()));
            setTimeText(mStopTimeTV, percentToMillis(mStopMusicView.getCutLinePositionOnTrackInPercents()));
        }

        mStartMusicView.invalidate();
        mStopMusicView.invalidate();
    }

    private void releasePlayer() {
        // The ticker is stopped first so it cannot query the player after release. The player is
        // released whether or not it was prepared.
        progressHandler.removeCallbacks(progressRunnable);
        mediaPlayer.release();
        prepared = false;
    }

    /**
     * Takes a file path, title and duration from the extras. When no path is given, it loads the
     * AudioData row by audio_id (default 0) instead. A failed lookup is logged and not rethrown.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        audioTitle = intent.getStringExtra("videoshop_audio_title");
        audioFilePath = intent.getStringExtra("videoshop_audio_file");
        cachedAudioFile = null;
        duration = intent.getIntExtra("videoshop_audio_duration", -1);
        if (audioFilePath == null) {
            int id = getIntent().getIntExtra("audio_id", 0);
            try {
                audioData = getDatabaseHelper().audioDao().queryForId(id);
                Logger.debug("loaded audio: %s", audioData.toString());
            } catch (Exception e) {
                Logger.error(e);
            }

        }
    }

    /**
     * Plays from the start cut line. If playback is already running, nothing happens.
     */
    private void playFromCutLine() {
        seekAndPlay(mStartMusicView.getCutLinePositionOnTrackInPercents());
    }

    /**
     * Converts both cut lines to milliseconds, stores them with the fade flags in the AudioData
     * row when one exists, and returns them as extras. Example: a 60000 ms track with lines at
     * 0.25 and 0.75 gives offsets 15000 and 45000 and a duration of 30000.
     */
    private void saveAndFinish() {
        int offsetStart = (int) (duration * mStartMusicView.getCutLinePositionOnTrackInPercents());
        int offsetEnd = (int) (duration * mStopMusicView.getCutLinePositionOnTrackInPercents());
        // This local shadows the field, so from here on duration means the trimmed length, not the
        // track length.
        int duration = offsetEnd - offsetStart;
        // Fade flags are stored and sent as 1 or 0.
        int boolFadeIn = fadeInButton.isActivated() ? 1 : 0;
        int boolFadeOut = fadeOutButton.isActivated() ? 1 : 0;
        if (audioData != null) {
            audioData.setDuration(duration);
            audioData.setOffsetStart(offsetStart);
            audioData.setOffsetEnd(offsetEnd);
            audioData.setFadeIn(boolFadeIn);
            audioData.setFadeOut(boolFadeOut);

            MusicSorter musicSorter = new MusicSorter();
            musicSorter.setProject(audioData.getProject());
            musicSorter.saveAudio(audioData);
        }

        Intent data = new Intent();
        data.putExtra("videoshop_audio_title", audioTitle);
        data.putExtra("videoshop_audio_file", audioFilePath);
        data.putExtra("videoshop_audio_offset_start", offsetStart);
        data.putExtra("videoshop_audio_offset_end", offsetEnd);
        data.putExtra("videoshop_audio_duration", duration);
        data.putExtra("videoshop_audio_fade_in", boolFadeIn);
        data.putExtra("videoshop_audio_fade_out", boolFadeOut);
        setResult(RESULT_OK, data);
        releasePlayer();
        finish();
    }

    private void setWaveListeners() {
        mStartMusicView.setListener(new StartWaveListener(this));
        mStopMusicView.setListener(new StopWaveListener(this));
    }

    /**
     * Uses the file from the path extra once decoding has created it. Otherwise it uses a bundled
     * asset or a file path from audioData. The asset branch passes an offset and length because
     * the asset descriptor points into a larger file.
     */
    private void setDataSource() throws IOException {
        if (audioFilePath != null && cachedAudioFile != null) {
            FileInputStream fis = new FileInputStream(cachedAudioFile);
            try {
                mediaPlayer.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }
        } else if (audioData.isFromAssets()) {
            AssetFileDescriptor afd = getAssets().openFd(audioData.getFile());
            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
        } else {
            mediaPlayer.setDataSource(audioData.getFile());
        }
    }

    /**
     * Pauses only a prepared player, and cancels any pending preview stop first so that it cannot
     * fire later.
     */
    final void pausePlayback() {
        if (prepared) {
            delayedHandler.removeCallbacks(pauseRunnable);
            // Returning early when already paused makes repeated calls from the ticker and the
            // touch handlers have no effect.
            if (paused || !mediaPlayer.isPlaying()) return;
            paused = true;
            updatePlayButton();
            mediaPlayer.pause();
        }
    }

    /**
     * Keeps the button's activated state equal to "playing".
     */
    private void updatePlayButton() {
        mPlayButton.setActivated(!paused);
    }

    @Override
    public void onBackPressed() {
        // A release error is logged, so back navigation still happens.
        try {
            releasePlayer();
        } catch (Exception e) {
            Logger.error(e);
        }
        super.onBackPressed();
    }

    public void onClickCancel() {
        cancelAndFinish();
    }

    void onClickDone() {
        saveAndFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_music);
        ButterKnife.bind(this);
        showMessageRes(R.string.trim_music);
        // Extras must be read before loadWaveform, which decodes the track they name.
        readIntentExtras();
        disposables = new CompositeDisposable();
        mediaPlayer = new MediaPlayer();
        // The player starts unprepared and paused. Waveform decoding prepares it.
        prepared = false;
        paused = true;
        TrimMusicActivity activity = this;
        this.pauseRunnable = () -> {
            activity.pausePlayback();
        };
        setWaveListeners();
        loadWaveform();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first stops a late waveform result from reaching setupWaveViews.
        disposables.dispose();
        releasePlayer();
    }

    /**
     * Flips the toggle. saveAndFinish reads this activated state.
     */
    void onFadeButtonClicked(View v) {
        v.setActivated(!v.isActivated());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the pending preview stop is cancelled here. Playback itself is not paused.
        delayedHandler.removeCallbacks(pauseRunnable);
    }

    /**
     * Uses the state from before the flip: activated means playing, so the click pauses; otherwise
     * playback starts at the start cut line.
     */
    void onPlayButtonClicked(View v) {
        boolean activated = v.isActivated();
        v.setActivated(!activated);
        if (activated) {
            pausePlayback();
        } else {
            playFromCutLine();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Wraps decodeWaveform in a Single, so it runs on whichever scheduler subscribes to it. The
     * result is also kept in the waveform field for setupWaveViews, and any exception becomes an
     * error for WaveformLoadCallback.
     */
    private Single<float[]> decodeWaveformAsync(Context context) {
        return Single.create((SingleEmitter<float[]> emitter) -> {
            try {
                waveform = decodeWaveform(context);
                emitter.onSuccess(waveform);
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Previews the audio near the line being moved. For the start line it plays from that line and
     * stops after 1.5 s. For the stop line it plays the 1.5 s before it, clamped to the start
     * line, and the ticker then stops at the stop line. Example: in a 60000 ms track with the stop
     * line at 0.5, 1500/60000 = 0.025, so playback starts at 0.475.
     */
    void onCutLineTrackingChanged(boolean start) {
        if (start) {
            playFromCutLine();
            // Removing first keeps a single pending stop, so grabbing the line again restarts the
            // 1.5 s window.
            delayedHandler.removeCallbacks(pauseRunnable);
            delayedHandler.postDelayed(pauseRunnable, 1500L);
        } else {
            float startFrom = mStopMusicView.getCutLinePositionOnTrackInPercents() - (1500.0F / duration);
            if (startFrom < mStartMusicView.getCutLinePositionOnTrackInPercents()) {
                startFrom = mStartMusicView.getCutLinePositionOnTrackInPercents();
            }
            seekAndPlay(startFrom);
        }

    }

    void setTimeText(TextView tv, int timeInMillis) {
        tv.setText(TimeFormatter.formatDuration(timeInMillis));
    }

    /**
     * Multiplies the 0 to 1 fraction by duration and truncates: 0.333 of 10000 ms gives 3330.
     */
    int percentToMillis(double position) {
        return (int) (duration * position);
    }

    /**
     * Seeks to a 0 to 1 fraction of the track and starts playback only when paused, showing both
     * pointers and moving them there. If the player is not prepared, it prepares it and, on
     * success, plays from the start cut line rather than from position.
     */
    private void seekAndPlay(float position) {
        if (prepared) {
            if (paused) {
                paused = false;
                updatePlayButton();
                // Example: 0.25 of 60000 ms seeks to 15000 ms.
                mediaPlayer.seekTo((int) (position * duration));
                mediaPlayer.start();
                mStartMusicView.setPointerVisible(true);
                mStartMusicView.seekToFraction(position);
                mStartMusicView.invalidate();
                mStopMusicView.setPointerVisible(true);
                mStopMusicView.seekToFraction(position);
                mStopMusicView.invalidate();
            }
        } else {
            prepareMediaPlayer();
            if (prepared) {
                playFromCutLine();
            }
        }
    }


    private float[] decodeWaveform(Context context) throws IOException, UnsupportedAudioFileFormatException {
        WaveformExtractor waveformDecoder = new WaveformExtractor();

        if (audioFilePath != null) {
            cachedAudioFile = new File(audioFilePath);
        }

        // This must come before the sample count, because preparing replaces duration with the
        // player's value. If preparing fails, duration keeps the extra's value, and -1 gives 0
        // samples, which is raised to 250.
        prepareMediaPlayer();
        // four samples per second of audio, at least 250
        int samples = duration * 4 / 1000;
        // Example: a 180000 ms track gives 720 samples, and a 30000 ms track gives 120, which is
        // raised to 250.
        int bestSamples = samples > 250 ? samples : 250;
        if (audioFilePath != null) {
            return waveformDecoder.extractWaveform(audioFilePath, duration, bestSamples);
        } else if (audioData.isFromAssets()) {
            return waveformDecoder.extractWaveformFromAsset(audioData.getFile(), context.getAssets(), duration, bestSamples);
        } else {
            return waveformDecoder.extractWaveform(audioData.getFile(), duration, bestSamples);
        }
    }
}
