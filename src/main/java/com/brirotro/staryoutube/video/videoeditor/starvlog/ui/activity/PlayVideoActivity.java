/*
 * Full-screen preview of the current editing project. onCreate loads the project from the editor
 * session and ends the screen if there is none; it warns when the project has no clips, then wires
 * the seek bar. The first onResume builds the player view, loads the project into it and starts
 * playback, and later pauses and resumes are passed on to that view. Playback callbacks switch
 * keep-screen-on and the bottom bar: the bar is hidden while playing. On pause it is refreshed
 * with the current position and the elapsed and remaining times.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;

import unnamed.Logger;
import unnamed.SubtitleManager;
import unnamed.TimeFormatter;

public class PlayVideoActivity extends ClipEditorActivity implements VideoPlayerView.GlPlayerListener {
    SeekBar fullscreenSeekBar;
    TextView fullscreenTimeLeftTextView;
    TextView fullscreenTimeRightTextView;
    VideoPlayerView playerView;
    ViewGroup playerContainer;
    VideoProject project;
    View fullscreenBarLayout;

    public static Intent createIntent(Context context) {
        return new Intent(context, PlayVideoActivity.class);
    }

    /**
     * Runs from onResume only while playerView is null, so each activity instance builds one
     * player. The container is emptied first so only this view is shown in it.
     */
    protected void getProgressDialog() {
        playerView = new VideoPlayerView(this);
        playerView.loadProject(project);
        playerView.setGlPlayerListener(this);
        playerView.setAutoPlay(true);
        playerView.setVideoPlayerViewListener(new PlayerCallback(this));
        playerContainer.removeAllViews();
        playerContainer.addView(playerView);
        playerView.initPlayback();
        // Posted to the container's queue so play runs after the view has been added, not during
        // this call.
        playerContainer.post(() -> playerView.play());
    }


    private void setupSeekBar() {
        fullscreenSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    }

    /**
     * With no active project the error is logged and the screen finishes, and the return keeps
     * setup from using a null project. An empty clip list only shows a dialog whose button
     * finishes the screen, and setup continues meanwhile.
     */
    private void loadProject() {
        project = EditorSession.getInstance().getCurrentProject(this);
        if (project == null) {
            Logger.logException(new RuntimeException("VideoProjectScope.getActiveProject() is empty!"));
            finish();
            return;
        }

        if (project.getClipList().isEmpty()) {
            Logger.logDebug("project is empty");

            DialogHelper.showDialog(this, R.string.msg_project_is_empty,
                    (dialog, which) -> finish());
        }

        SubtitleManager.setProject(project);
    }

    /**
     * Skipped until the player exists. The left label shows elapsed time and the right shows
     * duration minus elapsed: a duration of 60 at position 15 shows 15 and 45.
     */
    final void updateTimeLabels() {
        if (playerView != null) {
            fullscreenTimeLeftTextView.setText(TimeFormatter.formatDuration(playerView.getAbsoluteCurrentTime()));
            fullscreenTimeRightTextView.setText(TimeFormatter.formatDuration(project.getDuration() - playerView.getAbsoluteCurrentTime()));
        }
    }

    public void onDoneClicked() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logInfo("Open Play Video page");

        setContentView(R.layout.activity_play_video);
        ButterKnife.bind(this);

        loadProject();
        setupSeekBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.pauseView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume builds the player; later ones resume the existing view.
        if (playerView == null) {
            getProgressDialog();
        } else {
            playerView.resumeView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPositionChanged(int seekTime, int secondsBefore, boolean isPlayer) {

    }


    @Override
    public void onViewPause() {

    }

    @Override
    public void onClipChanged(int position) {

    }

    @Override
    public void onPlaybackStarted(int msec) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fullscreenBarLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPlaybackPaused() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Position and labels are refreshed before the bar is shown again, since they are not
        // updated while it is hidden.
        fullscreenSeekBar.setProgress(playerView.getAbsolutePercentTime());
        updateTimeLabels();
        fullscreenBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlaybackCompleted() {

    }
}
