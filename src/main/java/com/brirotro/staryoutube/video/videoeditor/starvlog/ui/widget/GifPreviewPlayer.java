/*
 * Preview panel that drives two players side by side: an ImageSequencePlayer inflated from
 * view_gifpreview_layout and a MoviePlayerFragment added into gif_player_holder. setup must run
 * first, because it stores the activity, project, clip, callbacks and range provider, creates the
 * fragment and applies the speed to both players. The range setters forward the same bounds to
 * both players. pausePlayback stops and hides the sequence player and pauses the movie, while
 * resume and restartPlayback post a delayed ResumeRunnable on the shared handler.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment.MoviePlayerFragment;

import unnamed.Logger;

public class GifPreviewPlayer extends RelativeLayout {

	ImageSequencePlayer sequencePlayer;

	MoviePlayerFragment moviePlayer;

	/**
	 * pausePlayback sets this to true, and nothing in this class sets it back to false.
	 */
	boolean playbackPaused = false;

	private VideoProject project;
	private VideoClip clip;
	private Handler handler = new Handler();
	private float playbackSpeed = 1.0f;

	boolean hostActivityVisible = false;

	boolean boomerangMode = false;

	RangeProvider rangeProvider;
	AppCompatActivity activity;
	ProgressListener progressListener;
	private ImageSequencePlayer.FrameSource sequenceCallback;

	public GifPreviewPlayer(Context context) {
		super(context);
		initViews(context);
	}

	public float getPlaybackSpeed() {
		return playbackSpeed;
	}

	public void setBoomerangMode(boolean on) {
		boomerangMode = on;
	}

	public void setHostActivityVisibility(boolean on) {
		hostActivityVisible = on;
	}

	/**
	 * Pushes the speed to the fragment's play state and refreshes it, then to the sequence player.
	 * It dereferences moviePlayer, so it only works after setupMoviePlayer.
	 */
	public void setPlaybackSpeed(float speed) {
		moviePlayer.getPlayState().setSpeed(speed);
		moviePlayer.getPlayState().refresh();
		sequencePlayer.setPlayerSpeed(speed);
		playbackSpeed = speed;
	}

	/**
	 * Returns early until setup has stored a frame source. Otherwise it starts the sequence player
	 * and attaches a fresh callback adapter bound to this view.
	 */
	private void setupSequencePlayer() {
		if (sequenceCallback == null) {
			return;
		}
		sequencePlayer.start(
				activity,
				sequenceCallback,
				200);

		sequencePlayer.setPlayerCallback(new SequenceCallbackAdapter(this));
	}

	/**
	 * Creates a new fragment on each call. The fragment starts at position 0, loops and does not
	 * auto-play, and its listener adapter reports back to this view.
	 */
	private void setupMoviePlayer() {
		moviePlayer = new MoviePlayerFragment();
		moviePlayer.getPlayState().setStartPosition(0);
		moviePlayer.getPlayState().setLooping(true);
		moviePlayer.getPlayState().setAutoPlay(false);
		moviePlayer.setProject(project);
		moviePlayer.setClip(clip);
		moviePlayer.setListener(new MoviePlaybackAdapter(this));

		replaceFragment(R.id.gif_player_holder, moviePlayer);
	}


	final void scheduleDelayedResume() {
		// Clearing every pending message first means several resume calls within 150 ms post only
		// one ResumeRunnable.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(
				new ResumeRunnable(this),
				150);
	}

	public void suspend() {
		pausePlayback();
		moviePlayer.onPlaybackComplete();
	}

	public void scheduleResume() {
		if (moviePlayer == null || moviePlayer.getPlayer() == null) {
			return;
		}
		// A new Handler is used here instead of the shared one, so scheduleDelayedResume's
		// clearing never cancels this update.
		new Handler().postDelayed(
				new PreviewUpdater(this),
				1000);

	}

	public void pausePlayback() {
		playbackPaused = true;
		if (sequencePlayer != null) {
			sequencePlayer.stop();
			sequencePlayer.setVisibility(View.INVISIBLE);
		}

		// The fragment may not have a player yet, so playback is paused only when a player exists
		// and is playing.
		if (moviePlayer.getPlayer() != null && moviePlayer.getPlayer().isPlaying()) {
			moviePlayer.pausePlayback();
		}
	}

	public void resume() {
		scheduleDelayedResume();
	}

	public void setup(final AppCompatActivity activity,
			VideoProject prj,
			VideoClip clip,
			float currentProjectSpeedValue,
			ImageSequencePlayer.FrameSource frameSource,
			ProgressListener progressListener,
			RangeProvider rangeProvider) {

		this.activity = activity;
		this.sequenceCallback = frameSource;
		this.progressListener = progressListener;
		this.project = prj;
		this.clip = clip;
		this.rangeProvider = rangeProvider;
		setupMoviePlayer();
		setPlaybackSpeed(currentProjectSpeedValue);
	}

	public void setRangeEnd(long end) {
		if (moviePlayer == null) {
			return;
		}
		pausePlayback();
		try {
			// The fragment gets the end cast to int, while the seek and the sequence player keep
			// the long value. Any exception is logged, not rethrown.
			moviePlayer.setRangeEnd((int) end);
			moviePlayer.getPlayer().seekTo(end);
			// The new end is paired with the provider's current start, so both players share the
			// same range.
			sequencePlayer.setPlaybackRange(rangeProvider.getRangeStart(), end, clip.getDuration());
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	public GifPreviewPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Pauses and reschedules only while the sequence player is visible; boomerang mode is cleared
	 * either way.
	 */
	public void restartPlayback() {
		if (sequencePlayer.getVisibility() == View.VISIBLE) {
			pausePlayback();
			scheduleDelayedResume();
		}
		boomerangMode = false;
	}

	public GifPreviewPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	public void setRangeStart(long start) {
		if (moviePlayer == null) {
			return;
		}
		pausePlayback();
		try {
			moviePlayer.setRangeStart((int) start);
			moviePlayer.getPlayer().seekTo(start);
			sequencePlayer.setPlaybackRange(start, rangeProvider.getRangeEnd(), clip.getDuration());
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	public void setRange(long start, long end) {
		// Unlike setRangeStart and setRangeEnd, this neither pauses nor seeks. It returns silently
		// while the fragment has no player.
		if (moviePlayer == null || moviePlayer.getPlayer() == null) {
			return;
		}
		moviePlayer.setRangeStart((int) start);
		moviePlayer.setRangeEnd((int) end);
		sequencePlayer.setPlaybackRange(start, end, clip.getDuration());
	}

	public void setRangeWithMode(long start, long end, int loopMode) {
		if (moviePlayer != null) {
			// The loop mode is set before setRange runs, even if setRange then returns early for
			// lack of a player.
			moviePlayer.getPlayState().setLoopMode(loopMode);
		}
		setRange(start, end);

	}

	public void setPlaybackRange(int start, int end) {
		// Every call restarts the sequence player and attaches a new callback adapter before the
		// range is applied.
		setupSequencePlayer();
		sequencePlayer.setPlaybackRange(start, end, clip.getDuration());
	}

	private void initViews(final Context context) {

		View view = LayoutInflater.from(context).inflate(R.layout.view_gifpreview_layout, this, true);
		sequencePlayer = view.findViewById(R.id.gif_sequence_player);
	}

	private void replaceFragment(int replaceViewId, Fragment fragment) {
		// Skips the work when the activity is finishing or destroyed. The fragment is added rather
		// than replaced, and commitAllowingStateLoss lets the commit proceed after the activity
		// has saved its state.
		if (fragment == null || activity.isFinishing() || activity.isDestroyed()) {
			return;
		}

		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

		transaction.add(replaceViewId, fragment);
		transaction.commitAllowingStateLoss();
	}


	/**
	 * Provides the current bounds, so an update that changes only one end can be combined with the
	 * other end.
	 */
	public interface RangeProvider {

		int getRangeStart();

		int getRangeEnd();
	}


	public interface ProgressListener {

		void onProgress(long position);
	}


}
