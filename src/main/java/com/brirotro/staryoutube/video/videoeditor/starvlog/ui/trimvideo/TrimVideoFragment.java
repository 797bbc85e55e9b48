/*
 * Screen for trimming, cutting or splitting one video clip. The timeline view reports handle and
 * mode changes, the fragment turns them into seeks and short previews on the player, and
 * TrimPresenter receives ranges, labels and the final apply. The presenter is created in onCreate,
 * attached in onCreateView after the views are bound, and detached in onDestroyView before
 * unbinding. Once the player is ready, the clip is loaded and a one-shot layout listener selects
 * trim mode. A PlaybackResetRunnable posted on the handler ends each preview, and
 * rangeChangePending holds back presenter updates from the frame-step buttons until playback
 * starts.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimvideo;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.ContinuousClickImageView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline.TrimVideoTimelineView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;

import unnamed.Logger;
import unnamed.VideoEditFragment;

public class TrimVideoFragment extends VideoEditFragment
    implements TrimVideoTimelineView.TrimViewListener {

  ViewGroup rootView;

  ViewGroup adViewGroup;

  TrimVideoTimelineView trimView;

  View trimVideoTrimButton;

  TextView trimCaptionLeftTextView;

  TextView trimCaptionCenterTextView;

  TextView trimCaptionRightTextView;

  ContinuousClickImageView previousFrameButton;

  ContinuousClickImageView nextFrameButton;

  View doneButton;


  /**
   * The mode button currently shown as activated. selectTrimType keeps at most one mode button
   * activated.
   */
  private View selectedButton;

  /**
   * Posts resetRunnable. The no-argument constructor binds this handler to the looper of the
   * thread that creates the fragment.
   */
  private Handler handler = new Handler();
  TrimPresenter presenter;
  private Runnable resetRunnable;
  private Unbinder unbinder;
  /**
   * Set by the frame-step buttons. It is cleared by whichever runs first:
   * TrimPlayerListener.onPlaybackStarted or onTrimTypeChanged.
   */
  boolean rangeChangePending;

  public static TrimVideoFragment newInstance(int clipId) {
    TrimVideoFragment fragment = new TrimVideoFragment();
    withClipId(fragment, clipId);
    return fragment;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Done stays disabled until a handle moves or setDoneEnabled(true) runs.
    doneButton.setEnabled(false);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Created here, before onCreateView attaches the view, so each recreated view attaches to the
    // same presenter.
    presenter = new TrimPresenter();
    resetRunnable = new PlaybackResetRunnable(this);
  }

  @Override protected String getScreenTag() {
    return getString(R.string.trim_clip);
  }

  @Override
  public void onPointerChanged(int pos) {
    // Pausing before the seek also cancels any queued preview reset, so the seek lands on a still
    // player.
    if (videoPlayer != null) {
      pausePlayback();

      videoPlayer.getPlayer().seekTo(pos);
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_trim_video, container, false);
    unbinder = ButterKnife.bind(this, v);
    presenter.attachView(this);

    Logger.info("Open Trim Video page");

    return v;
  }

  @Override protected void onPlayerReady(VideoPlayerView videoPlayer) {
    // The layout listener is added before loading so trim mode is selected on the next layout
    // pass. A null clip leaves the presenter and timeline without a clip.
    addLayoutListener();

    final VideoClip clip = getVideoClip();
    if (clip != null) {
      presenter.setClip(clip);

      trimView.setVideoClip(clip);
      loadClip(clip);
    }
  }

  /**
   * Moves the highlighted handle by -33 ms on each continuous click. The presenter update waits for the seek to
   * finish.
   */
  public void getProgressDialog() {
    trimView.seekHandles(-33);
    // The flag makes TrimPlayerListener.onPlaybackStarted send the range to the presenter once,
    // instead of on every step.
    rangeChangePending = true;
  }

  public void disposePlayerSubscription() {
    // Moves the highlighted handle by +33 ms, with the same deferred presenter update as above.
    trimView.seekHandles(33);
    rangeChangePending = true;
  }

  void finishActivity() {
    stopEditing();
  }

  void subscribePlayer() {
    finishEditing();
  }

  /**
   * Limits playback to startTime through endTime and then seeks to pos. Nothing happens until both
   * the player view and its inner player exist.
   */
  void setPlaybackRange(int startTime, int endTime, int pos) {
    if (videoPlayer != null && videoPlayer.getPlayer() != null) {
      videoPlayer.setStartTime(startTime);
      videoPlayer.setEndTime(endTime);

      videoPlayer.getPlayer().seekTo(pos);
    }
  }

  public void showTooShortError() {
    DialogHelper
        .showDialog(getActivity(), R.string.trim_error_too_short_title,
            R.string.trim_error_too_short_message, null);
  }

  void setDoneEnabled(boolean enabled) {
    // The timeline's playing state follows the Done button's enabled state.
    if (enabled) {
      trimView.playVideo();
    } else {
      trimView.pauseVideo();
    }
    doneButton.setEnabled(enabled);
  }

  void pausePlayback() {
    // Cancelling the queued reset first stops a preview's end callback from firing after a manual
    // pause.
    handler.removeCallbacks(resetRunnable);

    if (videoPlayer != null) {
      videoPlayer.pause();
    }
  }

  /**
   * Called through the seek-complete listeners in handleTrimType, once for each preview seek.
   */
  void resetPlayer() {
    if (videoPlayer != null && videoPlayer.getPlayer() != null) {
      videoPlayer.setPlaying(false);
      videoPlayer.refresh();
    }
  }

  // Previews playback around the edited handle; trim types: 0 = trim, 1 = cut, 2 = split.
  private void handleTrimType(int trimType, boolean isStart) {
    // delayMs is the wait before resetRunnable pauses the player and sends the range. For a cut
    // start with startTrim 1000, setPos = 1000 - 1500 = -500, which is clamped to 0, and delayMs
    // becomes 1000, so the preview stops at the start handle. A cut end seeks to endTrim, and a
    // trim start or any split seeks to startTrim. A trim end seeks 1.5 s before endTrim but not
    // before startTrim (for example, start 4000 and end 5000 give 4000), and it queues no reset.
    int delayMs = 1500;
    int setPos = 0;
    if ((trimType == 1)
        || ((trimType == 0) && isStart)
        || (trimType == 2)) {
      if (trimType == 1) {
        if (isStart) {
          setPos = trimView.getStartTrim() - delayMs;

          if (setPos < 0) {
            setPos = 0;
            delayMs = trimView.getStartTrim();
          }
        } else {
          setPos = trimView.getEndTrim();
        }
      } else {
        setPos = trimView.getStartTrim();
      }

      // The listener clears itself on the first seek completion before resetting the player, so
      // later seeks do not trigger it.
      videoPlayer.setOnSeekCompleteListener(mediaPlayer -> {
        mediaPlayer.setOnSeekCompleteListener(null);
        resetPlayer();
      });
      onPointerChanged(setPos);

      // Replacing any earlier post keeps only one reset queued.
      handler.removeCallbacks(resetRunnable);
      handler.postDelayed(resetRunnable, delayMs);
    } else if (trimType == 0) {
      setPos = trimView.getEndTrim() - delayMs;
      if (setPos < trimView.getStartTrim()) {
        setPos = trimView.getStartTrim();
      }

      videoPlayer.setOnSeekCompleteListener(mediaPlayer -> {
        mediaPlayer.setOnSeekCompleteListener(null);
        resetPlayer();
      });
      onPointerChanged(setPos);
    }
  }

  /**
   * The three mode buttons set the timeline's trim type before selectTrimType pauses and informs
   * the presenter. The codes are 0 for trim, 1 for cut and 2 for split, the same as in
   * handleTrimType.
   */
  public void onClickSplitButton(View view) {
    trimView.setTrimType(2);
    selectTrimType(view, 2);
  }

  public void onClickCutButton(View view) {
    trimView.setTrimType(1);
    selectTrimType(view, 1);
  }

  public void onClickTrimButton(View view) {
    trimView.setTrimType(0);
    selectTrimType(view, 0);
  }

  @Override public void onStartTrimChanged(int startTrim) {
    // Handle callbacks that arrive before a player exists are ignored.
    if (videoPlayer == null) {
      return;
    }

    pausePlayback();
    trimView.setPointerVisible(false);

    videoPlayer.getPlayer().seekTo(startTrim);
    Logger.debug("seek to " + startTrim + "; time returned " + videoPlayer.getPlayer().getCurrentPosition());

    // Moving either handle enables Done.
    if (!doneButton.isEnabled()) {
      doneButton.setEnabled(true);
    }
  }

  @Override public void onEndTrimChanged(int endTrim) {
    if (videoPlayer == null) {
      return;
    }

    pausePlayback();
    trimView.setPointerVisible(false);

    videoPlayer.getPlayer().seekTo(endTrim);

    if (!doneButton.isEnabled()) {
      doneButton.setEnabled(true);
    }
  }

  @Override public void onTrimTypeChanged(final int trimType, boolean isStart) {
    // Cleared because the range is sent directly below, so a pending frame-step update would only
    // repeat it.
    rangeChangePending = false;
    presenter.updateTimeRange(trimView.getStartTrim(), trimView.getEndTrim(),
        trimView.isEndEnabled());

    if (videoPlayer != null) {
      handleTrimType(trimType, isStart);
    }
  }

  @Override public void onTrimRangeChanged(int startTrim, int endTrim) {
    presenter.updateTimeLabels(startTrim, endTrim);
  }


  @Override
  protected void setupPlayer() {
    trimView.pauseVideo();
    super.setupPlayer();
  }

  public void onClickCancel() {
    stopEditing();
  }

  @Override
  protected ViewGroup getOverlayContainer() {
    return adViewGroup;
  }

  void showNoSpaceDialog() {
    DialogHelper.createYesNoDialog(getActivity(), R.string.app_name, R.string.msg_project_no_space,
        new ExecuteTrimClickListener(this));
  }

  private void addLayoutListener() {
    // A new listener is added each time the player becomes ready, and each one removes itself
    // after its first call.
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(new AutoTrimLayoutListener(this));
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // The presenter is detached before the bound views are set to null by unbind.
    presenter.detachView();
    unbinder.unbind();
  }

  void initTrimView(int startPos, int endPos, int duration) {
    trimView.setLongTouchEnabled(true);
    trimView.setDuration(duration);
    trimView.setTrimViewListener(this);
    trimView.setStartTrim(startPos);
    trimView.setEndTrim(endPos);

    // Holding previous or next repeatedly moves the highlighted handle by 33 ms through
    // getProgressDialog and disposePlayerSubscription.
    previousFrameButton.setOnContinuousClickListener(this::getProgressDialog);
    nextFrameButton.setOnContinuousClickListener(this::disposePlayerSubscription);
  }

  void setCaptions(String left, String center, String right) {
    trimCaptionLeftTextView.setText(left);
    trimCaptionCenterTextView.setText(center);
    trimCaptionRightTextView.setText(right);
  }

  private void selectTrimType(View view, int trimType) {
    // Deactivating the previous button first keeps at most one mode button activated.
    if (selectedButton != null) {
      selectedButton.setActivated(false);
    }
    view.setActivated(true);
    selectedButton = view;

    pausePlayback();

    presenter.setEditMode(trimType, trimView.getStartTrim(), trimView.getEndTrim());
  }

  void onClickStartTrim() {
    applyTrim();
  }

  @Override
  public void onPause() {
    super.onPause();

    // Drops a queued reset so it cannot act on the player after the fragment pauses.
    handler.removeCallbacks(resetRunnable);
    trimView.pauseVideo();
  }

  private void loadClip(VideoClip clip) {
    // A failure in prepareClip is only logged, and the player is still configured and loaded
    // below.
    try {
      videoPlayer.prepareClip(clip);
    } catch (Exception ex) {
      Logger.error(ex);
    }

    videoPlayer.setClip(clip);
    videoPlayer.setControlsVisible(true);
    videoPlayer.setLoop(false);
    videoPlayer.setGlPlayerListener(new TrimPlayerListener(this));
    videoPlayer.load();

    // The start is posted so it runs after the current message, once load has been issued.
    rootView.post(new PlayerStartRunnable(this));
  }

  @Override public void onResume() {
    super.onResume();
    trimView.playVideo();
  }

  private void applyTrim() {
    pausePlayback();
    presenter.applyRange(trimView.getStartTrim(), trimView.getEndTrim());
  }

  void releaseVideoPlayer() {
    releasePlayer();
  }

  /**
   * In cut mode, after the part before the cut has played, the preview goes on with the part
   * after it.
   */
  void showSplitHint() {
    rootView.post(new PlayerStartRunnable(this));
  }

  void showClip(VideoClip clip) {
    // Acts only when an edit activity exists and no player is set yet. The posted block checks
    // isAdded again because the fragment may be detached before it runs.
    if (getEditActivity() != null) {
      if (videoPlayer == null) {
        playClip(clip, null);
        rootView.post(() -> {
          if (isAdded()) {
            loadClip(clip);

            setDoneEnabled(true);
          }
        });
      }
    }
  }
}
