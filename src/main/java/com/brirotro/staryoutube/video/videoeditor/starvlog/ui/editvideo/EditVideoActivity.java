/*
 * Runs the main video editing screen, which holds a project's clips in a horizontal strip, a frame
 * timeline with subtitle and audio bubbles above them, a player view, and a paged toolbar of edit
 * tools, and routes taps and touches among them. EditVideoPresenter holds the project, selection
 * and undo data: this activity calls into it, and it calls back with methods such as
 * onProjectLoaded, onClipLoaded, onClipChanged and updateToolbarItems. Frame lists for the
 * timeline come back through setFrameCallback into updateTimelineData. Tool pages open either as a
 * VideoEditFragment subpage in one container or as a bar in the bottom container, and other
 * screens return through onActivityResult by request code. The player view is removed before most
 * screens are launched and rebuilt in onResume, with saveTimelineState and applyPendingSeek
 * carrying the clip, time and scroll position across that gap.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ez.action.Action;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.SharedPreferencesUtil;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.ToolsAll;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.rating2.RateStarDialog2;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.screen.ActionMain;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.Recordings;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.ClipEditorActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.GalleryPickerActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.SubtitleSettingsActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.addtext.AddTextFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adjustdisplay.AdjustDisplayFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera.CameraActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.VideoTimelineView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.delete_clips.DeleteClipsFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment.PhotoBarFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment.SoundBarFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment.SoundSettingsFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment.VideoClipVolumeFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment.VideoPickerFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.DefaultPlayerCallback;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.record_voice.RecordVoiceFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.resize.ResizeVideoFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.settings.SettingsActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.speedvideo.SpeedVideoFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.tiltshift.TiltShiftFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.transition_picker.TransitionPickerFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimsound.TrimSoundFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimvideo.TrimVideoFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.VideoProjectEditor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.BubbleManager;
import unnamed.AnalyticsTracker;
import unnamed.SubpageHost;
import unnamed.LayoutHelper;
import unnamed.EditNavigator;
import unnamed.VideoEditFragment;
import unnamed.MainThreadPoster;
import unnamed.DatabaseInitializer;
import unnamed.RecyclerHelper;
import unnamed.ReorderCallback;
import unnamed.VideoTouchHandler;
import unnamed.RecordingsImportTask;
import unnamed.ToolbarItem;
import unnamed.SubtitleManager;
import unnamed.ProjectRepository;
import unnamed.ImportItem;
import unnamed.TransitionHelper;
import android.support.v7.widget.helper.ItemTouchHelper;
import unnamed.PermissionUtils;
import unnamed.MediaUtils;
import unnamed.TimeFormatter;
import unnamed.TimelineItem;
import unnamed.Logger;
import unnamed.SubtitleClip;

/**
 * Serves as the presenter's view and as the listener for the subtitle, sound bar, photo bar and
 * clip volume fragments and the GL player, so most public methods here are callbacks rather than
 * entry points of its own.
 */
public class EditVideoActivity extends ClipEditorActivity implements
        AddTextFragment.SubtitleBarListener,
        SoundBarFragment.SoundBarListener,
        VideoPlayerView.GlPlayerListener,
        PhotoBarFragment.PhotoBarListener,
        VideoClipVolumeFragment.VolumeListener {

    /**
     * The fields bound with BindView are filled by ButterKnife.bind in onCreate and are null
     * before that call.
     */
    @BindView(R.id.rlRootView)
    ConstraintLayout mRootView;
    @BindView(R.id.rvVideoClips)
    RecyclerView mListClips;
    @BindView(R.id.rvEditVideoItems)
    RecyclerView mEditItemsRecyclerView;
    @BindView(R.id.edit_toolbar_background_view)
    View toolbarBackgroundView;
    @BindView(R.id.edit_toolbar_block_dots_view)
    ToolbarBlockDotsView toolbarBlockDotsView;
    @BindView(R.id.llBottomContainer)
    ViewGroup mBottomContainer;
    @BindView(R.id.edit_video_top_bar_layout)
    ViewGroup topBar;
    @BindView(R.id.edit_video_welcome_layout)
    View welcomeLayout;
    @BindView(R.id.edit_video_top_bar_title_text_view)
    TextView topBarTitle;
    @BindView(R.id.edit_video_top_bar_back_button)
    View mBackButton;
    @BindView(R.id.edit_video_top_bar_settings_button)
    View settingsButton;
    @BindView(R.id.edit_add_clip_button)
    View addClipButton;
    @BindView(R.id.edit_delete_button)
    View deleteButton;
    @BindView(R.id.edit_fullscreen_button)
    View fullscreenVideoButton;
    @BindView(R.id.edit_undo_button)
    View undoButton;
    @BindView(R.id.edit_video_top_bar_arrow_image_view)
    ImageView topBarArrow;
    @BindView(R.id.edit_video_top_bar_next_button)
    View nextButton;
    @BindView(R.id.edit_video_timeline_position_text_view)
    TextView timelinePositionTextView;
    @BindView(R.id.fullscreen_bar_layout)
    ViewGroup fullscreenBarLayout;
    @BindView(R.id.fullscreen_bar_duration_seek_bar)
    SeekBar fullscreenSeekBar;
    @BindView(R.id.fullscreen_bar_time_left_text_view)
    TextView fullscreenTimeLeftTextView;
    @BindView(R.id.fullscreen_bar_time_right_text_view)
    TextView fullscreenTimeRightTextView;
    @BindView(R.id.edit_video_player_container)
    TouchableFrameLayout playerContainer;
    @BindView(R.id.edit_video_timeline_view)
    VideoTimelineView videoTimelineView;
    /**
     * When true, the next applyPendingSeek seeks to the start of the saved clip and reloads it
     * instead of restoring the saved time and scroll offset; that call clears it again.
     */
    private boolean seekPending;
    /**
     * Makes the first onResume refresh the project once; onClipsImported clears it too, so an
     * import that lands before that resume skips the refresh.
     */
    private boolean firstResume = true;
    /**
     * Read through isPlayerFullscreen, which also requires a player view, so the flag means
     * nothing while the player is removed.
     */
    private boolean inFullscreen;
    EditVideoPresenter presenter;
    private BubbleManager bubbleManager;
    /**
     * Null between removePlayerView and the next createVideoPlayerView, which is why most methods
     * test it before use.
     */
    VideoPlayerView videoPlayerView;
    private DefaultPlayerCallback playerController;
    /**
     * Taken from the presenter in onProjectLoaded and loadProjectData; it stays null until the
     * presenter reports a loaded project.
     */
    VideoProject project;

    private VideoPickerFragment videoPickerFragment;
    private SoundBarFragment soundBarFragment;

    VideoTimelineAdapter timelineAdapter;
    VideoClipsAdapter clipsAdapter;
    ToolItemAdapter toolbarAdapter;
    ReorderCallback clipItemTouchAdapter;
    int clipCount;
    SoundSettingsFragment soundSettingsFragment;
    private AddTextFragment addTextFragment;
    TransitionPickerFragment transitionPickerFragment;
    private VideoClipVolumeFragment clipVolumeFragment;
    private PhotoBarFragment photoBarFragment;
    private LinearLayout bannerContainer;
    boolean resultSaved;
    boolean reloadRequired;
    boolean changesApplied;
    Runnable delayedAction = new TimelineRefreshRunnable(this);

    public EditVideoActivity() {
        new ActivityHolder(this);
        clipCount = 0;
    }

    /**
     * Builds the clip strip: a horizontal list whose items can be dragged to reorder through an
     * ItemTouchHelper driven by ReorderCallback.
     */
    private void setupClipsList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mListClips.setLayoutManager(layoutManager);
        mListClips.setHasFixedSize(true);
        ((SimpleItemAnimator) mListClips.getItemAnimator()).setSupportsChangeAnimations(false);

        clipsAdapter = new VideoClipsAdapter();
        // ReorderCallback wraps the same adapter the list shows, so drag moves act on the clips
        // the user sees; selectClipWithMode keeps its selected position in step with the
        // adapter's.
        clipItemTouchAdapter = new ReorderCallback(clipsAdapter);
        clipsAdapter.setClickListener(new RangeChangeCallback(this));
        ItemTouchHelper touchHelper = new ItemTouchHelper(clipItemTouchAdapter);
        touchHelper.attachToRecyclerView(mListClips);
        mListClips.setAdapter(clipsAdapter);
        // The listener gets the touch helper as well as this activity, so the adapter side can
        // work with the same helper that is attached to the list.
        clipsAdapter.setListener(new ClipsAdapterListener(this, touchHelper));
    }

    /**
     * Sets up the paged tool strip; undo starts disabled and is turned on by the first edit
     * callback. presenter.initEditor runs last and needs the presenter, which onCreate builds
     * before calling this.
     */
    private void setupEditItems() {
        setUndoEnabled(false);
        PrefetchLayoutManager layoutManager = new PrefetchLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mEditItemsRecyclerView.setLayoutManager(layoutManager);
        mEditItemsRecyclerView.setHasFixedSize(true);
        RecyclerHelper.configure(mEditItemsRecyclerView, 1);
        // The tool adapter groups items into blocks whose size comes from a resource; the dots
        // view under the strip is sized from the adapter's item count.
        toolbarAdapter = new ToolItemAdapter(new ToolItemClickHandler(this), getResources().getInteger(R.integer.edit_video_toolbar_block_item_count));

        ((MultiSnapRecyclerView) mEditItemsRecyclerView).setOnSnapListener(new ToolbarDotsScrollListener(this));
        // Scrolling the tool strip is reported to TimelineScrollListener together with the layout
        // manager, which is how that listener can read the visible positions.
        mEditItemsRecyclerView.addOnScrollListener(new TimelineScrollListener(this, layoutManager));
        presenter.initEditor();
    }

    private void setupFullscreenSeekBar() {
        fullscreenSeekBar.setOnSeekBarChangeListener(new FullscreenSeekListener(this));
    }

    /**
     * Sets up the frame timeline. Both ends are padded by half the screen width so the first and
     * last cell can scroll to the middle of the screen; on a 1080 px wide display the margins are
     * 540 px.
     */
    private void setupTimeline() {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int offset = size.x / 2;
        timelineAdapter = new VideoTimelineAdapter();
        timelineAdapter.setStartMargin(offset);
        timelineAdapter.setEndMargin(offset);
        bubbleManager = new BubbleManager();
        videoTimelineView.setDrawMarkers(true);
        videoTimelineView.setFirstCellMarginLeft(offset);
        videoTimelineView.setLastCellMarginRight(offset);
        // The full screen width is passed as the part of the timeline that does not count toward
        // its scrollable length.
        videoTimelineView.setInCountableWidth(size.x);
        videoTimelineView.setAdapter(timelineAdapter);
        videoTimelineView.setBubbleManager(bubbleManager);
        videoTimelineView.addBubbleListener(new TimelineListener(this));
        // Timeline drags report a percentage that may pass 100; it is clamped before being handed
        // to the player, for example 103 becomes 100.
        videoTimelineView.setOnPlayerSeekBarListener(
                percentage -> {
                    if (videoPlayerView != null) {
                        videoPlayerView.setPositionInPercentage(percentage > 100 ? 100 : percentage, true);
                    }
                });

        // While a subtitle is selected every event goes to the player, so the text overlay can be
        // moved; otherwise events are split between the player and the timeline below.
        playerContainer.setTouchableFrameLayoutListener((event, isLClick, xPos) -> {
            if (videoPlayerView != null) {
                if (presenter.isSubtitleSelected()) {
                    videoPlayerView.dispatchTouchEvent(event);
                } else {
                    // The player gets the event unless it is flagged by isLClick while the
                    // timeline is visible, so such gestures scrub the timeline instead of acting
                    // on the video.
                    if (!isLClick || videoTimelineView.getVisibility() != View.VISIBLE) {
                        videoPlayerView.dispatchTouchEvent(event);
                    }
                    // Plain moves without the flag stay with the player alone; flagged events and
                    // every non-move event (down, up, cancel) also reach a visible timeline.
                    if (isLClick || event.getAction() != MotionEvent.ACTION_MOVE) {
                        if (videoTimelineView.getVisibility() == View.VISIBLE) {
                            // The event is moved to the given x and the timeline's own y so the
                            // timeline handles it as a touch on its row.
                            event.setLocation(xPos, videoTimelineView.getY());
                            videoTimelineView.dispatchTouchEvent(event);
                        }
                    }
                }
            }
        });
    }

    private boolean isNoItemSelected() {
        return presenter.getSelectedItem() == null;
    }

    private boolean hasSelectedClip() {
        return presenter.getSelectedClip() != null;
    }

    final boolean isPlayerFullscreen() {
        return videoPlayerView != null && inFullscreen;
    }

    private boolean isPhotoBarShown() {
        return photoBarFragment != null && photoBarFragment.isAdded();
    }

    private boolean isSoundBarShown() {
        return soundBarFragment != null && soundBarFragment.isAdded();
    }

    private boolean isSoundSettingsShown() {
        return soundSettingsFragment != null && soundSettingsFragment.isAdded();
    }

    private boolean isAddTextShown() {
        return addTextFragment != null && addTextFragment.isAdded();
    }

    /**
     * False when the selected clip is a transition. It requires a selected clip, so callers check
     * hasSelectedClip first.
     */
    private boolean isSelectedClipNotTransition() {
        return presenter.getSelectedClip().getType() != VideoClip.TYPE_TRANSITION;
    }

    private boolean isTransitionPickerShown() {
        return transitionPickerFragment != null && transitionPickerFragment.isAdded();
    }

    private boolean isClipVolumeShown() {
        return clipVolumeFragment != null && clipVolumeFragment.isAdded();
    }

    private boolean isVideoPickerShown() {
        return videoPickerFragment != null && videoPickerFragment.isAdded();
    }

    /**
     * Opens the gallery when storage access is granted; otherwise asks again, and the storage
     * branch of onRequestPermissionsResult opens the gallery once the grant arrives.
     */
    final void importClip() {
        if (PermissionUtils.hasStoragePermissions(this)) {
            openGalleryPicker();
        } else {
            PermissionUtils.requestStorageAgain(this);
        }
    }

    /**
     * A device without a camera gets an error dialog and no permission request; with a camera the
     * capture screen opens now or after the camera permission result.
     */
    final void recordNewClip() {
        Logger.info("onClickRecordVideo");
        // check camera
        if (!PermissionUtils.hasCamera(this)) {
            DialogHelper.showDialog(this, R.string.permission_feature_error_camera, null);
            return;
        }
        // check permissions
        if (PermissionUtils.hasCameraPermission(this)) {
            openCamera();
        } else {
            PermissionUtils.requestCameraPermission(this);
        }
    }

    /**
     * Hides the player area, tool strip and player buttons together, as used when the project has
     * no clips left.
     */
    private void hideBottomBars() {
        setEditorViewsVisible(false);
        setPlayerToolbarVisible(false);
    }

    /**
     * Hides the player and shows it again 100 ms later with a layout refresh, so the surface is
     * laid out after a configuration or project change; the delayed step is skipped if the
     * activity is finishing.
     */
    private void resetPlayerLayout() {
        if (videoPlayerView != null) {
            videoPlayerView.setVisibility(View.INVISIBLE);
            // The delayed block reads the field again, so it acts on whatever player is set when
            // it runs.
            videoPlayerView.postDelayed(() -> {
                if (!isFinishing()) {
                    videoPlayerView.setVisibility(View.VISIBLE);
                    videoPlayerView.refreshLayout();
                }
            }, 100L);
        }
    }

    /**
     * Capture uses the project's orientation once it has clips, and a square ratio for an empty
     * project; the ratio travels as its ordinal. The player view is removed here and rebuilt by
     * onResume on return.
     */
    void openCamera() {
        LayoutHelper.AspectRatio ratio = project.hasClips() ? project.getOrientation() : LayoutHelper.AspectRatio.SQUARE;
        // Request code 2 is routed to handleRecordingsResult in onActivityResult.
        startActivityForResult(CameraActivity.createIntent(this, project.getId(), ratio.ordinal()), 2);
        removePlayerView();
    }

    /**
     * Pauses, drops the timeline selection and stores the playback position before opening export,
     * so the same spot can be restored on return.
     */
    private void goToNext() {
        if (videoPlayerView != null) {
            videoPlayerView.pause();
        }
        videoTimelineView.clearSelection();
        saveTimelineState();
        EditNavigator.openExport(this);
        removePlayerView();
    }

    /**
     * Does nothing in fullscreen. The delete page gets the selected clip's id, or -1 when no clip
     * is selected, and the shared player so it can preview.
     */
    private void deleteClip() {
        if (isPlayerFullscreen()) {
            return;
        }
        saveTimelineState();
        hideBottomContainer();
        VideoEditFragment fragment = DeleteClipsFragment.newInstance(presenter.getSelectedClip() != null ? presenter.getSelectedClip().getId() : -1);
        fragment.setVideoPlayer(videoPlayerView);
        showSubpage(fragment);
    }

    /**
     * The gallery gets the project id and the insert position from nextClipPosition; its result
     * comes back with request code 1 and is handled by handleGalleryResult.
     */
    void openGalleryPicker() {
        saveTimelineState();
        Intent intent = new Intent(this, GalleryPickerActivity.class);
        intent.putExtra("video_id", project.getId());
        intent.putExtra("clip_pos", nextClipPosition());
        startActivityForResult(intent, 1);
        removePlayerView();
    }

    /**
     * Needs a clip loaded in the player and no timeline item such as a subtitle or audio bubble
     * selected; the position is saved so the recorder page starts from it.
     */
    void openVoiceRecorder() {
        if (currentClip() == null || !isNoItemSelected()) {
            return;
        }
        saveTimelineState();
        hideBottomContainer();
        VideoEditFragment recordVoiceFragment = RecordVoiceFragment.newInstance();
        recordVoiceFragment.setVideoPlayer(videoPlayerView);
        showSubpage(recordVoiceFragment);
    }

    /**
     * Blocked while a timeline item is selected. Settings return with request code 4, which
     * refreshes the project and toolbar in handleSettingsResult.
     */
    private void openSettings() {
        if (!isNoItemSelected()) {
            return;
        }
        AnalyticsTracker.getInstance().logEvent("Settings");
        saveTimelineState();
        startActivityForResultWithTransition(SettingsActivity.createIntent(this), 4);
        removePlayerView();
    }

    /**
     * After an edit: clears the audio importer's state, rebuilds the timeline frames, resets
     * playback, then releases the presenter's resources through saveProject.
     */
    private void refreshAfterEdit() {
        presenter.getAudioImporter().reset();
        saveProjectAsync();
        if (videoPlayerView != null) {
            videoPlayerView.resetPlayback();
        }
        saveProject();
    }

    /**
     * Despite its name this only starts a timeline rebuild; nothing is written here.
     */
    private synchronized void saveProjectAsync() {
        reloadTimeline();
    }

    /**
     * A project left with no clips is deleted from storage; callers use the true result to skip
     * work on a project that no longer exists.
     */
    private boolean removeEmptyProject() {
        if (project != null && project.getClipList().size() <= 0) {
            VideoProjectEditor.deleteProject(project);
            return true;
        }
        return false;
    }

    /**
     * Restores the position captured by saveTimelineState once a player exists. Nothing happens
     * unless a clip id above 0 and a start time of 0 or more were saved, so setting clipId to 0
     * (as onClipsImported does) turns it off.
     */
    private void applyPendingSeek() {
        if (clipId > 0 && startTime >= 0) {
            try {
                VideoClip clip = getDatabaseHelper().videoClipDao().queryForId(clipId);
                if (clip != null) {
                    // A saved time past the clip's end, as after the clip was trimmed, falls back
                    // to 0 and resets the timeline's last notified percentage so later progress
                    // updates are not suppressed.
                    if (startTime > clip.getDuration()) {
                        startTime = 0;
                        videoTimelineView.setLastNotifiedPercentage(0);
                    }
                    // With seekPending the player goes to the clip's start and loadClipInPlayer
                    // also moves the timeline; otherwise the saved time is used and the timeline
                    // scrolls back to its saved x.
                    videoPlayerView.seekToClip(clip, seekPending ? 0 : startTime);
                    if (seekPending) {
                        loadClipInPlayer(clip, false);
                        seekPending = false;
                    } else {
                        videoTimelineView.scrollToX(seekBarX);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Captures the current clip id, player time and timeline scroll x for applyPendingSeek; with
     * no player or no current clip it keeps the previous values.
     */
    final void saveTimelineState() {
        if (currentClip() == null) {
            return;
        }
        clipId = currentClip().getId();
        startTime = videoPlayerView.getCurrentTime();
        seekBarX = videoTimelineView.getCurrentX();
    }

    /**
     * The absolute player time is read now, when the panel opens (0 without a player), and handed
     * to the listener so a picked sound can be placed at that time.
     */
    private void openSoundSettings() {
        long time = videoPlayerView != null ? videoPlayerView.getAbsoluteCurrentTime() : 0;
        soundSettingsFragment = new SoundSettingsFragment();
        soundSettingsFragment.setListener(new SoundPickedListener(this, time));
        // If another bar occupies the bottom container, the top bar is reset first so its title
        // and hidden buttons do not carry over into the sound panel.
        if (getSupportFragmentManager().findFragmentById(R.id.llBottomContainer) != null) {
            showTopBarDefault();
        }
        replaceFragment(R.id.llBottomContainer, soundSettingsFragment);
    }

    /**
     * Both dialogs share one confirm listener; only the wording differs, naming text for a
     * subtitle item and an audio clip for anything else.
     */
    private void confirmDeleteItem() {
        SaveConfirmClickListener listener = new SaveConfirmClickListener(this);
        if (presenter.getSelectedItem() instanceof SubtitleClip) {
            DialogHelper.createYesNoDialog(this, R.string.subtitle_dialog_delete_title, getString(R.string.edit_message_are_you_sure_you_want_to_delete, getString(R.string.edit_object_text)), listener);
        } else {
            DialogHelper.createYesNoDialog(this, getString(R.string.edit_message_are_you_sure_you_want_to_delete, getString(R.string.edit_object_audio_clip)), listener);
        }
    }

    /**
     * Shows the bar for the sound the audio player holds, and does nothing when it holds none. The
     * fragment is kept and reused between openings.
     */
    private void showSoundBar() {
        if (soundBarFragment == null) {
            soundBarFragment = new SoundBarFragment();
        }
        AudioData audioData = presenter.getAudioPlayer().getAudioData();
        if (audioData != null) {
            // An existing arguments bundle is updated in place; a new bundle is attached only the
            // first time, before the fragment has ever been added.
            boolean createNew = soundBarFragment.getArguments() == null;
            Bundle bundle = createNew ? new Bundle() : soundBarFragment.getArguments();
            bundle.putString("audio_data_title", audioData.getTitle());
            bundle.putInt("audio_data_volume", audioData.getVolume());
            bundle.putInt("audio_data_type", audioData.getType());
            if (createNew) {
                soundBarFragment.setArguments(bundle);
            }
            setBarTitle(audioData.getTitle());
            replaceFragment(R.id.llBottomContainer, soundBarFragment);
        }
    }

    /**
     * Tool pages call this to hide the timeline and switch the toolbar to its badge look while
     * they are open.
     */
    private void hideBottomContainer() {
        setEditBarMode(false);
    }

    /**
     * Needs a current subtitle from the subtitle manager. It saves the position, hides the
     * timeline, adds the text page with the player controls still shown, and turns off undo and
     * fullscreen while editing.
     */
    private void showAddText() {
        if (presenter.getSubtitleManager().getSubtitle() == null) {
            return;
        }
        saveTimelineState();
        setEditBarMode(true);
        addTextFragment = new AddTextFragment();
        addTextFragment.setSubtitle(presenter.getSubtitleManager().getSubtitle());
        addTextFragment.setVideoPlayer(videoPlayerView);
        addSubpage(addTextFragment, true, false);
        setUndoEnabled(false);
        setFullscreenButtonVisible(false);
    }

    /**
     * Empty-project state: the app title replaces the editor title and the settings button is
     * removed from layout.
     */
    private void showWelcome() {
        topBarTitle.setText(R.string.app_name);
        welcomeLayout.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.GONE);
    }

    /**
     * Acts as a toggle: a second call while the picker is shown dismisses its popup. Opening it
     * pauses playback and drops the timeline selection.
     */
    private void showVideoPicker() {
        if (isVideoPickerShown()) {
            videoPickerFragment.dismissPopup();
            return;
        }
        if (videoPickerFragment == null) {
            videoPickerFragment = new VideoPickerFragment();
        }
        if (videoPlayerView != null) {
            videoPlayerView.pause();
        }
        videoTimelineView.clearSelection();
        videoPickerFragment.setListener(new VideoPickerListener(this));
        replaceFragment(R.id.llBottomContainer, videoPickerFragment);
    }

    /**
     * Sets the fullscreen seek bar from the player's absolute percentage and refreshes both time
     * labels.
     */
    final void updateFullscreenSeekBar() {
        fullscreenSeekBar.setProgress(videoPlayerView.getAbsolutePercentTime());
        updateFullscreenTimes();
    }

    final void updateFullscreenTimes() {
        fullscreenTimeLeftTextView.setText(TimeFormatter.formatDuration(videoPlayerView.getAbsoluteCurrentTime()));
        // The right label shows time remaining; with a 60000 project duration and the player at
        // 15000, it formats 45000.
        fullscreenTimeRightTextView.setText(TimeFormatter.formatDuration(presenter.getProject().getDuration() - videoPlayerView.getAbsoluteCurrentTime()));
    }

    /**
     * Moves the timeline to match playback. The current clip's own progress is scaled onto its
     * cells, since a clip of duration d covers d / 2000 + 1 cells starting after getFramesBefore
     * cells.
     */
    private void notifyTimelineProgress() {
        if (videoPlayerView == null || videoPlayerView.getActiveVideoClip() == null) {
            return;
        }
        // Fraction of the active clip played so far, from the underlying player's position over
        // its duration.
        float progress = (float) videoPlayerView.getPlayer().getCurrentPosition() / videoPlayerView.getPlayer().getDuration();
        VideoClip clip = videoPlayerView.getActiveVideoClip();
        // For example, 2 frames before, 10 items, a 6000 duration (6000 / 2000 + 1 = 4 cells) and
        // half played give 2/10 + 0.5 * 4/10 = 0.4, that is 40 percent.
        float position = (float) clip.getFramesBefore() / videoTimelineView.getItemCount()
                + progress * (clip.getDuration() / 2000 + 1) / videoTimelineView.getItemCount();
        // A position behind the last notified percentage is skipped, so the timeline does not jump
        // backwards; with 45 already notified the 40 above is ignored.
        if (position * 100f < videoTimelineView.getLastNotifiedPercentage()) {
            Logger.debug("additional skip of notifying seekbar ");
        } else {
            videoTimelineView.seekToPercentage(position);
        }
    }

    /**
     * Hands off to presenter.releaseResources; most edit paths call this after changing the
     * project.
     */
    final void saveProject() {
        presenter.releaseResources();
    }

    /**
     * Warns once per load when some photo clip's file is missing; the project is still opened.
     */
    private void checkPhotoFiles() {
        if (project == null || project.existsAllPhotoClips()) {
            return;
        }
        DialogHelper.showDialog(this, R.string.error, R.string.edit_image_not_found, null);
    }

    /**
     * The presenter builds the frame list, timeline items and markers and passes them to this
     * callback, which pushes them into the timeline adapter and bubble manager.
     */
    private synchronized void reloadTimeline() {
        setFrameCallback((frames, subtitleItems, markers) -> {
            updateTimelineData(frames, subtitleItems, markers);
        });
    }

    /**
     * Closes the photo and volume bars before the presenter deletes the selected clip, so no bar
     * stays bound to a removed clip.
     */
    final void deleteSelectedClip() {
        hidePhotoBar();
        hideClipVolume();
        presenter.deleteSelectedClip();
    }

    /**
     * The fullscreen control bar appears at once only if the player is paused; while playing it
     * stays hidden and onPlaybackStarted keeps it hidden.
     */
    private void expandToFullscreen() {
        Logger.info("expandVideoToFullscreen");
        setPlayerFullscreen(true);
        if (videoPlayerView != null
                && videoPlayerView.getPlayer() != null
                && !videoPlayerView.getPlayer().isPlaying()) {
            updateFullscreenSeekBar();
            fullscreenBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * New clips go right after the selected clip, or at the end otherwise: with the clip of order
     * 2 selected this gives 3, with nothing selected in a five-clip project it gives 5.
     */
    private int nextClipPosition() {
        return presenter.getSelectedClip() != null ? presenter.getSelectedClip().getOrder() + 1 : project.getClipList().size();
    }

    /**
     * Null when there is no player view or it has no current clip.
     */
    private VideoClip currentClip() {
        return videoPlayerView != null ? videoPlayerView.getCurrentClip() : null;
    }

    /**
     * Turns a share intent that opened this screen into imports of videos or photos; intents with
     * no MIME type are ignored.
     */
    private void handleShareIntent() {
        Intent shareIntent = getIntent();
        String action = shareIntent.getAction();
        String type = shareIntent.getType();
        List<ImportItem> list = new ArrayList<>();
        if (type == null) {
            return;
        }
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            // check permissions
            if (!PermissionUtils.hasStoragePermissions(this)) {
                PermissionUtils.requestStorageAgain(this);
                return;
            }
            try {
                if (Intent.ACTION_SEND.equals(action)) {
                    Uri uri = shareIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (uri != null) {
                        // For a single item the MIME type decides: video paths are resolved with a
                        // project-based fallback, image paths without one, and other types add
                        // nothing.
                        if (type.startsWith("video/")) {
                            String filePath = MediaUtils.getFilePathWithFallback(this, uri, project.getId());
                            if (filePath != null) {
                                list.add(new ImportItem(ImportItem.ImportItemType.VIDEOS, filePath));
                            }
                        } else if (type.startsWith("image/")) {
                            String filePath = MediaUtils.getFilePath(this, uri);
                            if (filePath != null) {
                                list.add(new ImportItem(ImportItem.ImportItemType.PHOTOS, filePath));
                            }
                        }
                    }
                } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                    ArrayList<Uri> uriList = shareIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    if (uriList != null) {
                        for (Uri uri : uriList) {
                            String filePath = MediaUtils.getFilePathWithFallback(this, uri, project.getId());
                            if (filePath != null) {
                                // Several shared items are sorted by file extension only; a path
                                // ending in .png or .jpg counts as a photo, any other as a video.
                                boolean isPhoto = filePath.endsWith(".png") || filePath.endsWith(".jpg");
                                list.add(new ImportItem(isPhoto ? ImportItem.ImportItemType.PHOTOS : ImportItem.ImportItemType.VIDEOS, filePath));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
                DialogHelper.showDialog(this, R.string.error, R.string.msg_unsupported_format, null);
                return;
            }
            // Imports land at the start of the project (position 0); ClipImportListener receives
            // the import callbacks.
            if (list.size() > 0) {
                Logger.info("Share to StarVlog with number of clips: %d", list.size());
                VideoProjectEditor editor = new VideoProjectEditor(this, project);
                editor.setListener(new ClipImportListener(this));
                editor.importMediaWithListener(list, 0);
            } else {
                DialogHelper.showDialog(this, R.string.error, R.string.msg_unsupported_format, null);
            }
        }
    }

    /**
     * Removes the sound bar without a back stack entry and restores the default top bar.
     */
    private void showSoundBarAndHide() {
        removeFragmentWithoutBackStack(soundBarFragment);
        showTopBarDefault();
    }

    /**
     * Restores the back, settings and next buttons, the arrow and the editor title that
     * setBarTitle hides, and turns undo and fullscreen back on.
     */
    private void showTopBarDefault() {
        mBackButton.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        topBarArrow.setImageResource(R.drawable.drawable_timeline_triangle_orange);
        topBarArrow.setVisibility(View.VISIBLE);
        topBarTitle.setText(getString(R.string.edit_title));
        toolbarAdapter.setShowBadge(false);
        toolbarAdapter.notifyDataSetChanged();
        setUndoEnabled(true);
        setFullscreenButtonVisible(true);
    }

    /**
     * Mode 1 selects or deselects the clip without opening its bottom bar.
     */
    final void selectClipAt(int position) {
        selectClipWithMode(position, 1, true);
    }

    /**
     * Used when a subpage closes: the timeline and player buttons return and undo is re-enabled.
     */
    private void showEditControls() {
        setTimelineVisible(true);
        setPlayerToolbarVisible(true);
        toolbarAdapter.setShowBadge(false);
        toolbarAdapter.notifyDataSetChanged();
        setUndoEnabled(true);
        setFullscreenButtonVisible(true);
    }

    /**
     * Closes the text page with saving on, so closeSubpage calls applyAndClose on it instead of
     * releasing it.
     */
    private void hideAddText() {
        closeSubpage(addTextFragment, false, true);
    }

    /**
     * Does nothing when the volume bar is not attached; otherwise it also restores the default top
     * bar.
     */
    final void hideClipVolume() {
        if (isClipVolumeShown()) {
            removeFragmentWithoutBackStack(clipVolumeFragment);
            showTopBarDefault();
        }
    }

    /**
     * Leaves the welcome state once clips exist: editor title, welcome layout gone, settings
     * visible.
     */
    private void showTitleEdit() {
        topBarTitle.setText(R.string.edit_title);
        welcomeLayout.setVisibility(View.GONE);
        settingsButton.setVisibility(View.VISIBLE);
    }

    /**
     * Blocked while a timeline item is selected; the position is saved before the sound panel
     * opens.
     */
    public void addSound() {
        Logger.info("addSound");
        if (!isNoItemSelected()) {
            return;
        }
        saveTimelineState();
        openSoundSettings();
    }

    /**
     * Blocked while a timeline item is selected. Open bars close and any clip selection is
     * cleared, a subtitle is prepared for the project, and the presenter is sent to the player's
     * current absolute time.
     */
    public void addText() {
        Logger.info("addText");
        if (!isNoItemSelected()) {
            return;
        }
        hidePhotoBar();
        hideClipVolume();
        if (presenter.getSelectedClip() != null) {
            clipsAdapter.setSelectedPosition(-1);
        }
        SubtitleManager.prepare(project);
        presenter.seekToTime(videoPlayerView.getAbsoluteCurrentTime());
    }

    /**
     * Chooses what delete means: a selected timeline item asks for confirmation, a selected clip
     * whose volume or photo bar is open asks to delete that clip, and anything else opens the
     * delete-clips page.
     */
    public void confirmDeleteSelected() {
        if (presenter.getSelectedItem() != null) {
            confirmDeleteItem();
        } else if (hasSelectedClip() && (isClipVolumeShown() || isPhotoBarShown())) {
            DialogHelper.createYesNoDialog(this, getString(R.string.edit_message_are_you_sure_you_want_to_delete,
                    getString(R.string.edit_object_video_clip)), new ConfirmClickListener(this));
        } else {
            deleteClip();
        }
    }

    /**
     * Writes the audio importer's pending state; a database error is logged and not passed on.
     */
    public void flushProject() {
        try {
            presenter.getAudioImporter().save();
        } catch (SQLException e) {
            Logger.error(e);
        }
    }

    public BubbleManager getBubbleManager() {
        return bubbleManager;
    }

    public List<VideoFrame> getFrames() {
        return presenter.getFrames();
    }

    public VideoPlayerView getVideoPlayer() {
        return videoPlayerView;
    }

    public VideoTimelineView getVideoTimelineView() {
        return videoTimelineView;
    }

    /**
     * Removes the photo bar only when it is attached, then restores the default top bar.
     */
    public void hidePhotoBar() {
        if (isPhotoBarShown()) {
            removeFragmentWithoutBackStack(photoBarFragment);
            showTopBarDefault();
        }
    }

    /**
     * Creates a player with no clip preset; the view then starts from its project.
     */
    protected void initPlayer() {
        setupPlayer(null);
    }

    /**
     * Mirrors recordNewClip for sound: no microphone gives an error dialog, otherwise the recorder
     * opens now or after the microphone permission result.
     */
    public void onRecordVoiceClicked() {
        Logger.info("onClickRecordVoice");
        // check microphone
        if (!PermissionUtils.hasMicrophone(this)) {
            DialogHelper.showDialog(this, R.string.permission_feature_error_microphone, null);
            return;
        }
        // check permissions
        if (PermissionUtils.hasRecordAudioPermission(this)) {
            openVoiceRecorder();
        } else {
            PermissionUtils.requestMicrophonePermission(this);
        }
    }

    public void openNavigator() {
        EditNavigator.openMain(this);
    }

    /**
     * Pauses only when a player exists and is playing.
     */
    public void pausePlayerIfPlaying() {
        if (videoPlayerView != null && videoPlayerView.getPlayer() != null
                && videoPlayerView.getPlayer().isPlaying()) {
            videoPlayerView.pause();
        }
    }

    /**
     * Detaches the player and clears the field so onResume rebuilds it; a failure is logged and
     * the field is then left as it was.
     */
    public void removePlayerView() {
        try {
            playerContainer.removeView(videoPlayerView);
            videoPlayerView = null;
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Needs a selected clip and no selected timeline item. The picker fragment is reused and gets
     * a fresh listener each time.
     */
    public void showTransitionPicker() {
        if (!isNoItemSelected() || !hasSelectedClip()) {
            return;
        }
        if (transitionPickerFragment == null) {
            transitionPickerFragment = new TransitionPickerFragment();
        }
        transitionPickerFragment.setListener(new TransitionPickedListener(this));
        // As in openSoundSettings, a bar already in the bottom container has its top-bar changes
        // undone first.
        if (getSupportFragmentManager().findFragmentById(R.id.llBottomContainer) != null) {
            showTopBarDefault();
        }
        replaceFragment(R.id.llBottomContainer, transitionPickerFragment);
    }

    public void refreshEditItems() {
        mEditItemsRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The player view is detached before the activity finishes.
     */
    @Override
    public void finish() {
        removePlayerView();
        super.finish();
    }

    /**
     * Posted so the surface size and layout are updated after the view has been measured; the
     * pending seek is restored afterwards. The null check covers a player removed before the post
     * runs.
     */
    public void onPlayerPrepared() {
        videoPlayerView.post(() -> {
            if (videoPlayerView != null) {
                videoPlayerView.updateSurfaceSize();
                videoPlayerView.refreshLayout();
                applyPendingSeek();
            }
        });
    }

    /**
     * Clears clip selection in the strip, closes the photo and volume bars, and pauses playback.
     */
    public void resetSelection() {
        clipsAdapter.setSelectedPosition(-1);
        hidePhotoBar();
        hideClipVolume();
        if (videoPlayerView != null && videoPlayerView.getPlayer().isPlaying()) {
            videoPlayerView.pause();
        }
    }

    public void showSoundBarFromEditor() {
        resetSelection();
        showSoundBar();
    }

    public void onSoundPanelClosed() {
        showSoundBarAndHide();
    }

    /**
     * Clears the subtitle from the player, leaves text edit mode and closes the text page, saving
     * through hideAddText.
     */
    public void onSubtitleCleared() {
        videoPlayerView.setSubtitle(null);
        videoPlayerView.setSubtitleEditing(false);
        hideAddText();
    }

    public void onProjectChanged() {
        saveProject();
        refreshTimelineState();
    }

    /**
     * Resets selection and playback and releases the player's clips. An empty project reloads the
     * timeline, hides the editor and opens the video picker, and hides back when there is nowhere
     * to go back to.
     */
    public void refreshTimelineState() {
        if (videoPlayerView == null) {
            return;
        }
        clipsAdapter.setSelectedPosition(-1);
        presenter.deselectClip();
        videoPlayerView.pause();
        videoPlayerView.resetPlayback();
        videoPlayerView.releaseClips();
        if (project.getClipList().size() == 0) {
            reloadTimeline();
            hideBottomBars();
            showVideoPicker();
            if (!presenter.hasOtherProjects()) {
                setBackButtonVisible(false);
            }
        } else {
            // With clips left, the timeline is rebuilt and then, posted after layout, scrolled to
            // the player's time, limited to the project duration: at 70000 in a 60000 project it
            // scrolls to 60000.
            setFrameCallback((frames, subtitleItems, markers) -> {
                updateTimelineData(frames, subtitleItems, markers);
                mRootView.post(() -> {
                    if (videoPlayerView != null) {
                        float time = videoPlayerView.getAbsoluteCurrentTime() < project.getDuration() ?
                                (float) videoPlayerView.getAbsoluteCurrentTime() : project.getDuration();
                        scrollToTime(time);
                    }
                });
            });
        }
    }

    /**
     * Skips redrawing while the user drags the timeline so the drag is not disturbed.
     */
    public void refreshTimelineView() {
        if (!videoTimelineView.isUserDragging()) {
            videoTimelineView.invalidate();
        }
    }

    /**
     * Only successful results are handled. Codes: 1 gallery, 2 camera, 4 settings, 7 subtitle
     * settings, 8 to 10 audio, and 14 clears the timeline selection and asks the presenter to
     * rebuild with no frame callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                handleGalleryResult(requestCode, resultCode, data);
            } else if (requestCode == 2) {
                handleRecordingsResult(requestCode, resultCode, data);
            } else if (requestCode == 4) {
                handleSettingsResult(requestCode, resultCode, data);
            } else if (requestCode == 7) {
                handleSubtitleResult(requestCode, resultCode, data);
            } else if (requestCode == 8) {
                handleAudioResult(requestCode, resultCode, data);
            } else if (requestCode == 9) {
                handleAudioResult(requestCode, resultCode, data);
            } else if (requestCode == 10) {
                handleAudioResult(requestCode, resultCode, data);
            } else if (requestCode == 14) {
                videoTimelineView.clearSelection();
                setFrameCallback(null);
            }
        }
    }

    public void clickBack(View view) {
        onBackButtonClicked();
    }

    @OnClick(R.id.edit_video_welcome_import_clip_image_view)
    void onImportClipClicked() {
        importClip();
    }

    @OnClick(R.id.edit_add_clip_button)
    void onAddVideoClipClicked() {
        showVideoPicker();
    }

    @OnClick(R.id.edit_video_welcome_record_new_image_view)
    void onRecordNewClicked() {
        recordNewClip();
    }

    @OnClick(R.id.fullscreen_bar_done_button)
    void onFullscreenBarDoneClicked() {
        Logger.info("exit from fullscreen");
        setPlayerFullscreen(false);
    }

    @OnClick(R.id.edit_video_top_bar_next_button)
    void onNextButtonClicked() {
        if (clipsAdapter.getClips().size() > 0) {
            goToNext();
        }
    }

    @OnClick(R.id.edit_undo_button)
    void onUndoClicked() {
        presenter.undo();
    }

    @OnClick(R.id.edit_delete_button)
    void onDeleteClicked() {
        presenter.onDeleteClicked();
    }

    /**
     * In an empty project with no other projects, back shows the welcome state and hides the back
     * button instead of leaving.
     */
    void onBackButtonClicked() {
        if (!presenter.getProject().hasClips() && !presenter.hasOtherProjects()) {
            setBackButtonVisible(false);
            showWelcome();
        } else {
            popBackStack();
            onBackPressed();
        }
    }

    @OnClick(R.id.edit_video_top_bar_settings_button)
    void onSettingsButtonClicked() {
        openSettings();
    }

    /**
     * Back unwinds one layer at a time: fullscreen first, then an open subpage, then bottom bars
     * and pickers, and only then the activity.
     */
    @Override
    public void onBackPressed() {
        if (isPlayerFullscreen()) {
            setPlayerFullscreen(false);
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.edit_video_subpage_container);
        if (fragment instanceof VideoEditFragment) {
            closeSubpage((VideoEditFragment) fragment, true, false);
            return;
        }
        // An empty project is deleted before the checks below, whichever branch runs next.
        removeEmptyProject();
        // The video picker is closed by toggling it through showVideoPicker; this does not happen
        // when the project id is 0.
        if (isVideoPickerShown() && project.getId() != 0) {
            showVideoPicker();
        } else if (isSoundSettingsShown()) {
            soundSettingsFragment.dismiss();
        } else if (isTransitionPickerShown()) {
            transitionPickerFragment.dismiss();
        } else if (isAddTextShown() || isSoundBarShown()) {
            // While the text page or sound bar is up, back clears the timeline selection, and the
            // rest of the closing is left to the selection change.
            videoTimelineView.clearSelection();
        } else if (isClipVolumeShown()) {
            hideClipVolume();
        } else if (isPhotoBarShown()) {
            hidePhotoBar();
        } else {
            finish();
        }
    }

    @OnClick(R.id.edit_fullscreen_button)
    void onFullscreenClicked() {
        expandToFullscreen();
    }

    /**
     * The player's surface is re-laid out after rotation through the hide-and-show delay in
     * resetPlayerLayout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetPlayerLayout();
    }

    /**
     * Setup order matters: views are bound before the presenter is built, setupEditItems needs the
     * presenter, and the project is requested only after the lists and timeline exist to receive
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.info("Open Append page");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_edit_video);
        Action.showNativeBanner(this);
        ButterKnife.bind(this);
        presenter = new EditVideoPresenter(new ProjectRepository(), DatabaseHelper.getInstance(this), BriroTroApp.from(this).getPreferences());
        presenter.attachView(this);
        // A missing project id extra reads as 0.
        int projectId = getIntent().getIntExtra("video_id", 0);
        // Back starts visible unless the caller passed hide_back_btn as true.
        setBackButtonVisible(!getIntent().getBooleanExtra("hide_back_btn", false));
        setupEditItems();
        setupClipsList();
        setupTimeline();
        setupFullscreenSeekBar();
        presenter.initialize(projectId);
        restoreState(savedInstanceState);
        runAds();
    }

    @Override
    protected void onDestroy() {
        Logger.debug("on destroy");
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * Missing storage permission closes the editor at every resume. The first resume refreshes the
     * project; a player is rebuilt when the project has clips and none exists, as after returning
     * from another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!PermissionUtils.hasStoragePermissions(this)) {
            finish();
            return;
        }
        if (firstResume) {
            Logger.debug("updated media part ");
            refreshProject(true);
            firstResume = false;
        }
        Logger.debug("on resume");
        presenter.resumeThumbnails();
        if (project != null && project.getClipList().size() > 0 && videoPlayerView == null) {
            Logger.info("initPlayer()");
            initPlayer();
        }
        if (videoPlayerView != null) {
            videoPlayerView.onHostResume();
        }
        // Fullscreen is left on resume, so the editor always comes back in its normal layout.
        if (isPlayerFullscreen()) {
            setPlayerFullscreen(false);
        }
        DatabaseInitializer.verify(project);
    }

    /**
     * The timeline flushes its pending seek and thumbnail work stops; onResume restarts the
     * thumbnails.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("on pause");
        if (videoPlayerView != null) {
            videoPlayerView.onHostPause();
        }
        videoTimelineView.forceSeekUpdate();
        presenter.stopThumbnailer();
    }

    /**
     * Permission codes: 0 camera, 2 microphone, 4 storage. Each result is passed to
     * PermissionUtils, and the blocked action runs again only if granted; other codes go to the
     * parent class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 0) {
            PermissionUtils.onCameraPermissionResult(this, grantResults);
            if (PermissionUtils.isCameraGranted(grantResults)) {
                openCamera();
            }
        } else if (requestCode == 2) {
            PermissionUtils.onMicrophonePermissionResult(this, grantResults);
            if (PermissionUtils.isMicrophoneGranted(grantResults)) {
                openVoiceRecorder();
            }
        } else if (requestCode == 4) {
            PermissionUtils.onStoragePermissionResult(this, grantResults);
            if (PermissionUtils.isStorageGranted(grantResults)) {
                openGalleryPicker();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Scrolls the timeline to a time without moving the player; scrollToTimeAndSeek also seeks the
     * player.
     */
    public void scrollToTime(float positionInSeconds) {
        if (videoPlayerView != null) {
            videoTimelineView.seekToFraction(timeToFraction(positionInSeconds));
        }
    }

    @Override
    public void removeFragmentWithoutBackStack(Fragment fragment) {
        super.removeFragmentWithoutBackStack(fragment);
    }

    /**
     * Does nothing without a current subtitle. The position is saved and the settings screen
     * returns with request code 7.
     */
    @Override
    public void openSubtitleSettings() {
        SubtitleManager subtitleManager = presenter.getSubtitleManager();
        if (!subtitleManager.hasSubtitle()) {
            return;
        }
        saveTimelineState();
        Intent intent = new Intent(this, SubtitleSettingsActivity.class);
        intent.putExtra("subtitle_id", subtitleManager.getSubtitle().getId());
        startActivityForResult(intent, 7);
    }

    public void setSubtitle(SubtitleData subtitle) {
        if (videoPlayerView != null) {
            videoPlayerView.setSubtitle(subtitle);
        }
    }

    /**
     * At the end of playback the timeline leaves play mode, progress resets to 0, and the first
     * clip is loaded with the play flag set.
     */
    @Override
    public void onPlaybackCompleted() {
        videoTimelineView.setPlayMode(false);
        videoTimelineView.setLastNotifiedPercentage(0);
        VideoClip clip = presenter.getClipAt(0);
        if (clip != null) {
            loadClipInPlayer(clip, true);
        }
    }

    /**
     * Replaces the tool items on the existing adapter; setToolbarItems also sets the item width
     * and attaches the adapter.
     */
    public void updateToolbarItems(List<ToolbarItem> items) {
        toolbarAdapter.setItems(items);
        mEditItemsRecyclerView.getAdapter().notifyDataSetChanged();
        toolbarBlockDotsView.setDotCount(toolbarAdapter.getItemCount());
    }

    /**
     * Ignored in fullscreen. Stops audio playback, marks the sound as selected in the importer and
     * the shared session, then swaps the sound bar for the trim page.
     */
    public void editAudio(AudioData audioData) {
        if (isPlayerFullscreen()) {
            return;
        }
        presenter.getAudioPlayer().stop();
        presenter.getAudioImporter().select(audioData);
        EditorSession.getInstance().setAudioData(audioData);
        removeFragmentWithoutBackStack(soundBarFragment);
        saveTimelineState();
        setEditBarMode(true);
        VideoEditFragment fragment = TrimSoundFragment.newInstance(audioData.getId());
        fragment.setVideoPlayer(videoPlayerView);
        showSubpage(fragment);
    }

    /**
     * Handles results from the audio screens. Missing extras fall back to type -1, duration -1,
     * start offset 0, end offset equal to the duration, and no fades.
     */
    private void handleAudioResult(int requestCode, int resultCode, Intent data) {
        String title = data.getStringExtra("videoshop_audio_title");
        String fileName = data.getStringExtra("videoshop_audio_file");
        int type = data.getIntExtra("videoshop_audio_type", -1);
        long timelinePosition = data.getLongExtra("videoshop_audio_time", 0);
        int duration = data.getIntExtra("videoshop_audio_duration", -1);
        int clipStart = data.getIntExtra("videoshop_audio_offset_start", 0);
        int clipEnd = data.getIntExtra("videoshop_audio_offset_end", duration);
        int audioFadeIn = data.getIntExtra("videoshop_audio_fade_in", 0);
        int audioFadeOut = data.getIntExtra("videoshop_audio_fade_out", 0);
        presenter.importAudio(title, type, fileName, timelinePosition, duration, clipStart, clipEnd,
                audioFadeIn, audioFadeOut);
        setUndoEnabled(true);
    }

    /**
     * Rebuilds the timeline and lets ClipLoadCallback act on the loaded clip once the frames
     * arrive.
     */
    public void onClipLoaded(VideoClip clip) {
        setFrameCallback(new ClipLoadCallback(this, clip));
        setUndoEnabled(true);
    }

    /**
     * Scrolls the timeline and, once it reports a percentage, moves the player there, clamped to
     * 100 as in setupTimeline.
     */
    public void scrollToTimeAndSeek(float position) {
        if (videoPlayerView != null) {
            videoTimelineView.scrollToFractionAndNotify(timeToFraction(position), percentage -> {
                if (videoPlayerView != null) {
                    videoPlayerView.setPositionInPercentage(percentage > 100 ? 100 : percentage, false);
                }
            });
        }

    }

    /**
     * Opens the policy page in an external viewer; with no app able to open it a long toast is
     * shown instead.
     */
    public void clickPolicy(View view) {
        try {
            String url = "https://policy.example/privacy";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(EditVideoActivity.this, "No application can handle this request."
                    + " Please install a webbrowser", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Shows the subtitle on the player; when a timeline item is given it is selected and the text
     * page opens in edit mode.
     */
    public void onSubtitleTimelineChanged(SubtitleData subtitle, TimelineItem timelineItem) {
        setSubtitle(subtitle);
        if (timelineItem != null) {
            openTimelineItem(timelineItem);
            videoPlayerView.setSubtitleEditing(true);
            showAddText();
        }
    }

    /**
     * The banner container is found by resource name; it stays hidden unless
     * SharedPreferencesUtil.getFirst returns true, and only then is the banner loaded.
     */
    private void runAds() {
        bannerContainer = findViewById(ToolsAll.findViewId(this, "back_main"));
        if (!SharedPreferencesUtil.getFirst(this)) {
            bannerContainer.setVisibility(View.GONE);
        } else {
            bannerContainer.setVisibility(View.VISIBLE);
            loadNativeAds();
        }
    }


    /**
     * Reloads the project from storage, redraws the timeline adapter, resets playback and enables
     * undo; ClipRefreshCallback runs after the frames are rebuilt.
     */
    public void onClipChanged(VideoClip clip) {
        if (project != null) {
            try {
                project.refresh();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        saveProject();
        timelineAdapter.notifyDataSetChanged();
        videoPlayerView.resetPlayback();
        setUndoEnabled(true);
        setFrameCallback(new ClipRefreshCallback(this, clip));
    }

    /**
     * Clears any subtitle from the player, then closes the text page for a subtitle or the sound
     * bar for audio, and drops the bubble from the timeline.
     */
    public void onTimelineItemRemoved(Object item, TimelineItem timelineItem) {
        if (videoPlayerView != null) {
            videoPlayerView.setSubtitle(null);
            videoPlayerView.setSubtitleEditing(false);
        }
        if (item instanceof SubtitleData) {
            if (videoPlayerView != null) {
                videoPlayerView.refreshOverlay();
            }
            hideAddText();
        } else if (item instanceof AudioData) {
            showSoundBarAndHide();
        }
        bubbleManager.getItems().remove(timelineItem);
        videoTimelineView.invalidate();
    }


    public void clickRating(View view) {
        RateStarDialog2.showDialog(this);
    }

    public void showMessageWithArgs(int messageId, int argumentId) {
        DialogHelper.showDialog(this, messageId, argumentId, null);
    }

    /**
     * Puts the top bar in bar mode: navigation buttons hidden but still taking space, the title
     * replaced, grey backgrounds, badge toolbar, undo and fullscreen off.
     */
    private void setBarTitle(String title) {
        mBackButton.setVisibility(View.INVISIBLE);
        settingsButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.INVISIBLE);
        topBar.setBackgroundResource(R.color.background_grey);
        topBarTitle.setText(title);
        toolbarBackgroundView.setBackgroundResource(R.color.background_dark_grey);
        toolbarAdapter.setShowBadge(true);
        toolbarAdapter.notifyDataSetChanged();
        setUndoEnabled(false);
        setFullscreenButtonVisible(false);
    }

    // Shows or hides the bottom bar that fits the type of the tapped clip
    private void togglePanelForClip(VideoClip viewClip, VideoClip clip) {
        if (clip == null) {
            return;
        }
        if (clip.getType() == VideoClip.TYPE_PHOTO_CLIP || clip.getType() == VideoClip.TYPE_TRANSITION) {
            // Same-instance comparison: tapping the clip whose bar is open closes it, while any
            // other clip opens its bar; clip types other than photo, transition and video get no
            // bar.
            if (viewClip != null && clip == viewClip) {
                hidePhotoBar();
            } else {
                showPhotoBar(clip);
            }
        } else if (clip.getType() == VideoClip.TYPE_VIDEO_CLIP) {
            if (viewClip != null && clip == viewClip) {
                hideClipVolume();
            } else {
                showClipVolume(clip);
            }
        }
    }

    /**
     * Builds the player for the given clip, or for the project when it is null, then posts a
     * refresh that runs after layout.
     */
    public void setupPlayer(VideoClip clip) {
        Logger.trace("Init Player");
        createVideoPlayerView(clip, null);
        mRootView.post(new EditVideoRefreshTask(this));
    }

    /**
     * Only one subpage can be open; a second request is ignored while the container holds a
     * fragment.
     */
    private void addSubpage(VideoEditFragment subpage, boolean showEditControls,
                            boolean animate) {
        if (getSupportFragmentManager().findFragmentById(R.id.edit_video_subpage_container) != null) {
            return;
        }
        commitFragment(R.id.edit_video_subpage_container, subpage, false, animate);
        setPlayerToolbarVisible(showEditControls);
    }

    private void loadNativeAds() {
        RelativeLayout rll = findViewById(ToolsAll.findViewId(this, "rll_native_banner"));
        ActionMain.createNative(this, rll);
    }

    /**
     * Replaces any player in the container with a new one bound to the project and controller.
     * Without a given listener it uses PlayerCallbacks; the pending seek is restored after layout.
     */
    public void createVideoPlayerView(VideoClip clip, VideoPlayerView.VideoPlayerListener playerListener) {
        Logger.trace("createVideoPlayerView");
        playerController = new DefaultPlayerCallback();
        videoPlayerView = new VideoPlayerView(this);
        videoPlayerView.loadProject(project);
        videoPlayerView.setPlayerController(playerController);
        videoPlayerView.setClip(clip);
        videoPlayerView.setGlPlayerListener(this);
        videoPlayerView.setVideoTouchHandler(new VideoTouchHandler(videoPlayerView));
        videoPlayerView.setVideoPlayerViewListener(playerListener != null ? playerListener : new PlayerCallbacks(this));
        playerContainer.removeAllViews();
        playerContainer.addView(videoPlayerView);
        videoPlayerView.initialize();
        mRootView.post(this::applyPendingSeek);
    }

    /**
     * Keeps the screen on, drops the timeline selection and puts the timeline into play mode;
     * state 0 also resets the last notified percentage so progress can start from the beginning.
     */
    @Override
    public void onPlaybackStarted(int state) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoTimelineView.clearSelection();
        videoTimelineView.setPlayMode(true);
        if (state == 0) {
            videoTimelineView.setLastNotifiedPercentage(0f);
        }
        if (isPlayerFullscreen()) {
            fullscreenBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPlaybackPaused() {
        // Posted to the UI thread because the work touches views.
        runOnUiThread(new ExitFullscreenRunnable(this));
    }

    /**
     * Returns -1 without a player; otherwise the timeline fraction scaled by the timeline's
     * maximum x.
     */
    public float getTimelinePositionX(float positionInSeconds) {
        if (videoPlayerView != null) {
            return timeToFraction(positionInSeconds) * videoTimelineView.getMaxX();
        } else {
            return -1;
        }
    }

    // Maps a playback position to a fraction of the timeline
    private float timeToFraction(float positionInSeconds) {
        // The time is turned into a percent of the project and the player maps it to a clip index,
        // which selects the clip from the strip's list.
        int[] positions = videoPlayerView.getClipPosition(100.0F * positionInSeconds / project.getDuration());
        VideoClip activeVideoClip = clipsAdapter.getClips().get(positions[0]);
        float clipProgress = (positionInSeconds - activeVideoClip.getSecondsBefore()) / activeVideoClip.getDuration();
        // For example, 4 frames before, 20 video frames, half the clip played and a 4000 duration
        // (4000 / 2000 + 1 = 3 cells) give 4/20 + 0.5 * 3/20 = 0.275.
        return (float) activeVideoClip.getFramesBefore() / project.getVideoFramesCount()
                + clipProgress * (activeVideoClip.getDuration() / 2000 + 1) / project.getVideoFramesCount();
    }

    /**
     * Moves the timeline to the first cell of the clip, for example 6 frames before over 30 items
     * gives 0.2; the seek is posted so it runs after pending layout.
     */
    void loadClipInPlayer(VideoClip clip, boolean play) {
        float position = (float) clip.getFramesBefore() / videoTimelineView.getItemCount();
        Logger.debug("getFramesBefore " + clip.getFramesBefore() + " count" + videoTimelineView.getItemCount() + " val=" + position);
        videoTimelineView.post(new TimelineSeekRunnable(this, play, position));
    }


    /**
     * Each tool page is as wide as the screen minus MediaUtils.dpToPx(32); the adapter is attached
     * here, and the dots view gets one dot per item.
     */
    public void setToolbarItems(List<ToolbarItem> items) {
        toolbarAdapter.setItems(items);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        toolbarAdapter.setItemWidth(metrics.widthPixels - MediaUtils.dpToPx(32.0F));
        mEditItemsRecyclerView.setAdapter(toolbarAdapter);
        toolbarBlockDotsView.setDotCount(toolbarAdapter.getItemCount());
    }

    /**
     * The player learns the new duration at once when it can, so preview matches; the presenter
     * then applies it, with the wipe flag.
     */
    @Override
    public void onPhotoDurationChanged(int time, boolean showWipe) {
        if (videoPlayerView != null && videoPlayerView.getPlayer() != null && presenter.getSelectedClip() != null) {
            videoPlayerView.getPlayer().setClipDuration(presenter.getSelectedClip().getId(), time);
        }
        presenter.setClipDuration(time, showWipe);
    }

    public void onFrameReady(VideoFrame frame) {
        runOnUiThread(new FrameDisplayRunnable(this, frame));
    }

    public void onImportCancelled() {
        Logger.debug("cancel video activity");
    }

    public void onImportProgress(int result) {
    }

    /**
     * The gallery sends back clip ids of the imported clips, not paths. The project is reloaded
     * first so those clips are in its list.
     */
    private void handleGalleryResult(int requestCode, int resultCode, Intent data) {
        Bundle extras = data.getBundleExtra("videoshop_gallery_bundle");
        ArrayList<Integer> filePaths = extras.getIntegerArrayList("videoshop_gallery_videos");
        boolean isPhotoImport = extras.getBoolean("videoshop_gallery_photos");
        try {
            project.refresh();
        } catch (SQLException e) {
            Logger.error(e);
        }
        // A cancelled or empty pick reopens the video picker when the project has no clips.
        if (filePaths == null) {
            if (!project.hasClips()) {
                showVideoPicker();
            }
        } else if (!removeEmptyProject()) {
            List<VideoClip> importedClipList = new ArrayList<>();
            for (VideoClip clip : project.getClipList()) {
                if (filePaths.contains(clip.getId())) {
                    importedClipList.add(clip);
                }
            }
            onClipsImported(importedClipList, isPhotoImport);
        }
    }

    @Override
    public void onSubtitleEdited(SubtitleData subtitle, long startTimeMs, int durationS, boolean isInTextFragment, boolean isOriginCreated, boolean isCreated) {
        presenter.applyClipSpeed(subtitle, startTimeMs, durationS, isInTextFragment, isOriginCreated, isCreated);
    }

    /**
     * Closing with saving on applies an AddTextFragment's text; every other close releases the
     * page's resources. Editor controls return before removal, and the presenter is told last,
     * after the page is gone.
     */
    private void closeSubpage(VideoEditFragment subpage, boolean showAnimation, boolean saveOnClose) {
        if (saveOnClose && subpage instanceof AddTextFragment) {
            ((AddTextFragment) subpage).applyAndClose();
        } else {
            subpage.releaseResources();
        }
        showEditControls();
        // Pages of type SubpageHost also clear the timeline selection they used.
        if (subpage instanceof SubpageHost) {
            videoTimelineView.clearSelection();
        }
        removeFragment(subpage, showAnimation);
        presenter.onSubpageClosed();
    }

    private void showSubpage(VideoEditFragment subpage) {
        addSubpage(subpage, false, true);
    }

    /**
     * The label and timeline get clip start plus offset, for example 12000 + 1500 = 13500. Only
     * playback updates, not seeks, move the timeline, so a user's scrub is not fought.
     */
    @Override
    public void onPositionChanged(int startFrom, int timeMs, boolean isSeek) {
        timelinePositionTextView.setText(TimeFormatter.formatDuration(startFrom + timeMs));
        videoTimelineView.setCurrentTime(startFrom + timeMs);
        if (!isSeek) {
            notifyTimelineProgress();
        }
    }

    /**
     * Returns the sum of the second and third entries of the player's clip position for the given
     * percentage, or -1 without a player.
     */
    public long getCurrentPlayerTime(float i) {
        if (videoPlayerView != null) {
            int[] data = videoPlayerView.getClipPosition(i);
            return data[1] + data[2];
        }
        return -1;
    }

    /**
     * Refreshes after an edit, loads the clip into the player, and with the smooth flag scrolls
     * the strip to it after the delay in scrollToClipDelayed.
     */
    public void showClip(VideoClip clip, boolean smooth) {
        refreshAfterEdit();
        try {
            videoPlayerView.loadClip(clip);
        } catch (Exception e) {
            Logger.error(e);
        }
        if (smooth) {
            scrollToClipDelayed(clip.getOrder(), true, false);
        }
    }

    /**
     * Passing null only clears the selection. A subtitle item also refreshes the player's overlay
     * before the item is selected and sent to the presenter.
     */
    public void selectTimelineItem(TimelineItem timelineItem) {
        videoTimelineView.clearSelection();
        if (timelineItem != null) {
            if (timelineItem instanceof SubtitleClip) {
                videoPlayerView.refreshOverlay();
            }
            videoTimelineView.selectItem(timelineItem);
            presenter.selectOverlay(timelineItem, false);
        }
    }

    /**
     * Ignored for null. Play mode is turned on around the clip load and off after it, and the
     * timeline is then rebuilt for ClipsUpdateListener.
     */
    public void switchClip(VideoClip videoClip, int state) {
        if (videoClip == null) {
            return;
        }
        setUndoEnabled(true);
        videoTimelineView.setPlayMode(true);
        videoPlayerView.resetPlayback();
        try {
            // The second argument is true when the given state differs from the clip's order.
            videoPlayerView.loadClip(videoClip, state != videoClip.getOrder());
        } catch (Exception e) {
            Logger.error(e);
        }
        videoTimelineView.setPlayMode(false);
        setFrameCallback(new ClipsUpdateListener(this, videoClip));
    }

    public void setClipsData(List<VideoClip> clips, int videoDuration) {
        clipsAdapter.setClips(clips, videoDuration);
        clipsAdapter.notifyDataSetChanged();
    }

    /**
     * An import into an empty project hides the editor; otherwise the player is rebuilt, an open
     * video picker is closed, and after the timeline rebuild the strip scrolls to the first
     * imported clip.
     */
    public void onClipsImported(List<VideoClip> list, boolean isPhotoImport) {
        if (!project.hasClips()) {
            hideBottomBars();
        } else {
            initPlayerForClip(null);
            if (isVideoPickerShown()) {
                showVideoPicker();
            }
            setFrameCallback((frames, subtitleItems, markers) -> {
                updateTimelineData(frames, subtitleItems, markers);
                if (list.size() > 0) {
                    scrollToClipDelayed(list.get(0).getOrder(), false, false);
                }
            });
            // Undo turns on only if the presenter has changes waiting to be saved.
            setUndoEnabled(presenter.hasPendingSave());
        }
        presenter.getAudioImporter().reset();
        presenter.updateClips(list);
        // Marks the first resume as done so the next onResume does not refresh again; clipId 0
        // turns off applyPendingSeek for the old saved position.
        firstResume = false;
        clipId = 0;
    }

    /**
     * Selects a clip in the strip. Mode 0 also toggles the clip's bar, mode 1 leaves bars alone,
     * and mode 2 only opens the bar without changing selection. Bad indexes and a missing player
     * are ignored.
     */
    void selectClipWithMode(int clipIndex, int mode, boolean fast) {
        if (videoPlayerView == null) {
            return;
        }
        if (clipIndex < 0 || clipIndex >= clipsAdapter.getClipCount()) {
            return;
        }
        VideoClip clip = clipsAdapter.getClips().get(clipIndex);
        VideoClip previousClip = presenter.getSelectedClip();
        if (mode == 2) {
            // Passing no previous clip makes togglePanelForClip open the bar rather than toggle
            // it.
            togglePanelForClip(null, clip);
            return;
        }
        // Tapping the clip that is already selected deselects it; any other clip pauses playback,
        // becomes selected and is scrolled into view.
        if (previousClip != null && clip == previousClip) {
            clipsAdapter.setSelectedPosition(-1);
            presenter.deselectClip();
        } else {
            videoPlayerView.pause();
            clipsAdapter.setSelectedPosition(clip.getOrder());
            presenter.selectClip(clip);
            mListClips.smoothScrollToPosition(clipIndex);
        }
        Logger.info("Active clip id=%d  pos=%d", clip.getId(), clip.getOrder());
        if (mode == 0) {
            togglePanelForClip(previousClip, clip);
        }
        // The reorder helper follows the selection: the index when a clip remains selected, -1
        // after a deselect.
        clipItemTouchAdapter.setSelectedPosition(hasSelectedClip() ? clipIndex : -1);
        // The player switch runs later on the main thread, so the selection and bar changes above
        // are applied first.
        MainThreadPoster.post(new ClipSwitchTask(this, previousClip, clip, fast));
    }

    /**
     * Frames go to the timeline adapter, while bubbles and markers go to the bubble manager the
     * timeline draws from.
     */
    void updateTimelineData(List<VideoFrame> list, List<TimelineItem> listTimeLineItem, float[] markers) {
        timelineAdapter.setFrames(list);
        timelineAdapter.notifyDataSetChanged();
        bubbleManager.setItems(listTimeLineItem);
        bubbleManager.setMarkers(markers);
    }

    /**
     * A subtitle that was removed or left empty in the settings screen is deleted; otherwise the
     * returned text, colour (white if missing) and font (0 if missing) are applied. The saved
     * position is then restored.
     */
    private void handleSubtitleResult(int requestCode, int resultCode, Intent data) {
        SubtitleManager subtitleManager = presenter.getSubtitleManager();
        SubtitleData subtitleData = subtitleManager.getSubtitle();
        if (subtitleData == null || subtitleData.isEmpty()) {
            presenter.deleteSelected();
        } else {
            String text = data.getStringExtra("videoshop_subtitle_text");
            int color = data.getIntExtra("videoshop_subtitle_color", Color.WHITE);
            int type = data.getIntExtra("videoshop_subtitle_font", 0);
            subtitleManager.update(text, color, type);
        }
        applyPendingSeek();
    }

    /**
     * Turns the timeline, its arrow and the time label on or off together; hidden means removed
     * from layout.
     */
    public void setTimelineVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        videoTimelineView.setVisibility(visibility);
        topBarArrow.setVisibility(visibility);
        timelinePositionTextView.setVisibility(visibility);
    }


    /**
     * Recordings arrive as JSON. The player is removed, and the clips are imported after the
     * selected clip or at the end, with ClipImportListener receiving the callbacks.
     */
    private void handleRecordingsResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Recordings recordings = Recordings.fromJson(data.getStringExtra("recordings"));
        if (recordings != null && project != null) {
            removePlayerView();
            RecordingsImportTask task = new RecordingsImportTask(this, project, nextClipPosition());
            task.setRecordings(recordings.getList());
            task.setListener(new ClipImportListener(this));
            task.execute();
        }
    }

    /**
     * Same as selectClipAt but with the fast flag chosen by the caller.
     */
    final void selectClipAtPosition(int clipIndex, boolean fromExitFragment) {
        selectClipWithMode(clipIndex, 1, fromExitFragment);
    }

    /**
     * Fullscreen, delete and undo buttons are hidden with INVISIBLE so the bar keeps its layout.
     */
    void setPlayerToolbarVisible(boolean visible) {
        setFullscreenButtonVisible(visible);
        setDeleteUndoVisible(visible);
    }

    private void setFullscreenButtonVisible(boolean visible) {
        fullscreenVideoButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setDeleteUndoVisible(boolean visible) {
        deleteButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        undoButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The timeline's duration is updated before the presenter starts building frames, so the new
     * frames match it. A null callback still triggers the rebuild, with no receiver for the
     * result.
     */
    private synchronized void setFrameCallback(EditVideoPresenter.FrameCallback callback) {
        if (project != null) {
            videoTimelineView.setVideoDuration(project.getDuration());
        }
        presenter.applyEffect(callback);
    }

    /**
     * Called by the presenter once the project is loaded. An empty or missing project hides the
     * editor; flush shows the welcome state, otherwise missing photos are checked. Share intents
     * are handled last because they need the project id.
     */
    public void onProjectLoaded(boolean flush) {
        project = presenter.getProject();
        presenter.getAudioImporter().setListener(new AudioListListener(this));
        if (project == null || project.getClipList().size() == 0) {
            setEditorViewsVisible(false);
        }
        if (flush) {
            showWelcome();
        } else {
            checkPhotoFiles();
            saveProject();
        }
        handleShareIntent();
    }

    /**
     * After settings the project is reloaded, the tool list is rebuilt, and the timeline frames
     * are rebuilt.
     */
    private void handleSettingsResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("updated settings");
        try {
            project.refresh();
        } catch (Exception e) {
            Logger.error(e);
        }
        presenter.refreshToolbar();
        saveProjectAsync();
        saveProject();
    }

    /**
     * The flag only controls the timeline's visibility; the dark toolbar background and badge mode
     * are set either way.
     */
    private void setEditBarMode(boolean top) {
        setTimelineVisible(top);
        toolbarBackgroundView.setBackgroundResource(R.color.background_dark_grey);
        toolbarAdapter.setShowBadge(true);
        toolbarAdapter.notifyDataSetChanged();
    }

    /**
     * Clears clip selection and bars, then puts the subtitle on the player in edit mode and opens
     * the text page.
     */
    public void onSubtitleSelected(SubtitleData subtitle) {
        resetSelection();
        setSubtitle(subtitle);
        videoPlayerView.setSubtitleEditing(true);
        showAddText();
    }

    /**
     * Switches the player between the normal and fullscreen layouts by rewriting the root
     * constraints. Nothing happens without a player.
     */
    public void setPlayerFullscreen(boolean useFullscreen) {
        if (videoPlayerView == null) {
            return;
        }
        inFullscreen = useFullscreen;
        beginDelayedTransition(fullscreenBarLayout);
        // Video drawing is turned off on the surface before the relayout; the runnable posted at
        // the end gets the new mode.
        videoPlayerView.getSurfaceView().setShowVideo(false);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mRootView);
        // Fullscreen pins the player to the parent's top and bottom.
        if (useFullscreen) {
            constraintSet.connect(playerContainer.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
            constraintSet.connect(playerContainer.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        } else {
            // The normal layout places the player below the top bar, leaving a gap the height of
            // the timeline, and above the tool dots.
            constraintSet.connect(playerContainer.getId(), ConstraintSet.TOP, topBar.getId(), ConstraintSet.BOTTOM, getResources().getDimensionPixelSize(R.dimen.edit_video_timeline_height));
            constraintSet.connect(playerContainer.getId(), ConstraintSet.BOTTOM, toolbarBlockDotsView.getId(), ConstraintSet.TOP, 0);
        }
        constraintSet.applyTo(mRootView);
        if (!useFullscreen) {
            fullscreenBarLayout.setVisibility(View.GONE);
        }
        addClipButton.setVisibility(useFullscreen ? View.INVISIBLE : View.VISIBLE);
        setTopBarVisible(!useFullscreen);
        setBottomViewsVisible(!useFullscreen);
        setTimelineVisible(!useFullscreen);
        Logger.debug("is in full screen: %s", useFullscreen);
        if (useFullscreen) {
            // In fullscreen the orientation is set 500 ms later by SetOrientationTask; leaving it
            // locks the screen to portrait.
            playerContainer.postDelayed(new SetOrientationTask(this), 500L);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (videoPlayerView != null) {
            videoPlayerView.post(new ToggleFullscreenRunnable(this, useFullscreen));
        }
    }

    /**
     * Reloads the project from storage, rebuilds the player, and switches from the welcome state
     * to the editor with back visible.
     */
    private void initPlayerForClip(VideoClip clip) {
        try {
            project.refresh();
        } catch (SQLException e) {
            Logger.error(e);
        }
        Logger.info("initPlayer(clip)");
        setupPlayer(clip);
        showTitleEdit();
        setEditorViewsVisible(true);
        setBackButtonVisible(true);
        saveProject();
    }

    /**
     * Used for fullscreen: the tool strip, clip strip and bottom container are hidden but keep
     * their space.
     */
    private void setBottomViewsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        toolbarBackgroundView.setVisibility(visibility);
        toolbarBlockDotsView.setVisibility(visibility);
        mEditItemsRecyclerView.setVisibility(visibility);
        mListClips.setVisibility(visibility);
        mBottomContainer.setVisibility(visibility);
    }

    /**
     * Shows or hides the editor parts. The player, time label, arrow and next button keep their
     * space when hidden, while the toolbar pieces are removed from layout.
     */
    private void setEditorViewsVisible(boolean visible) {
        playerContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        timelinePositionTextView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        toolbarBackgroundView.setVisibility(visible ? View.VISIBLE : View.GONE);
        toolbarBlockDotsView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mEditItemsRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        topBarArrow.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setTopBarVisible(boolean visible) {
        topBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Entering audio mode with a selected bubble moves both the timeline and the player to that
     * bubble. Leaving it deselects the audio and removes the position listener.
     */
    public void setTimelineScrubbing(boolean isAudioMode) {
        videoTimelineView.setAudioMode(isAudioMode);
        if (isAudioMode) {
            if (bubbleManager.getSelectedBubble() != null) {
                // Bubble position is in timeline cells: position 5 over 20 items gives 0.25, which
                // the player gets as 25 percent.
                float percentage = bubbleManager.getSelectedBubble().getPosition() / videoTimelineView.getItemCount();
                videoTimelineView.scrollToFraction(percentage, 0);
                videoPlayerView.setPositionInPercentage(percentage * 100, true);
            }
        } else {
            presenter.getAudioImporter().deselect();
            videoTimelineView.setTimelinePositionChangedListener(null);
        }
    }

    /**
     * If the chosen clip is already in the player, only its rotation is applied; otherwise the
     * timeline moves to it and the player loads it. Then the timeline is rebuilt.
     */
    public void onClipSelected(VideoClip newSelectedClip) {
        videoPlayerView.resetPlayback();
        videoPlayerView.resetView();
        VideoClip currentVideoClip = currentClip();
        if (currentVideoClip != null) {
            if (currentVideoClip.getId() == newSelectedClip.getId()) {
                videoPlayerView.applyRotation(newSelectedClip.getRotateAngle());
            } else {
                try {
                    loadClipInPlayer(newSelectedClip, false);
                    videoPlayerView.loadClip(newSelectedClip);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
        saveProjectAsync();
        presenter.getAudioImporter().reset();
        setUndoEnabled(true);
    }

    /**
     * A disabled undo button is shown at 40 percent opacity.
     */
    public void setUndoEnabled(boolean isEnabled) {
        undoButton.setEnabled(isEnabled);
        undoButton.setAlpha(isEnabled ? 1.0f : 0.4f);
    }

    /**
     * Ignored without a player. Rendering stops, the editor refreshes, and after the delay the
     * strip scrolls to the clip and marks it selected.
     */
    public void onClipUpdated(VideoClip clip) {
        if (videoPlayerView != null) {
            videoPlayerView.stopRendering();
            setUndoEnabled(true);
            refreshAfterEdit();
            scrollToClipDelayed(clip.getOrder(), true, true);
        }
    }

    public void setSeekPending(boolean pending) {
        seekPending = pending;
    }

    /**
     * Reloads the project from storage, and rebuilds the timeline only when asked to.
     */
    public void refreshProject(boolean saveToDb) {
        if (project != null) {
            try {
                project.refresh();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        if (saveToDb) {
            saveProjectAsync();
        }
        saveProject();
    }

    public void pauseTimelineUpdates(boolean timelineChanged) {
        if (timelineChanged) {
            videoTimelineView.clearSelection();
        }
    }

    public void resumeTimelineUpdates(boolean drawTimeline) {
        if (drawTimeline) {
            videoTimelineView.clearSelection();
        }
        videoPlayerView.refreshOverlay();
    }

    /**
     * Takes the presenter's current project. With a player present it reloads clips and overlay,
     * can re-lay out the player, clears selection, and shows the editor only if clips remain.
     */
    public void loadProjectData(boolean removeClipFromPlayer) {
        project = presenter.getProject();
        if (videoPlayerView == null) {
            return;
        }
        videoPlayerView.loadProject(presenter.getProject());
        videoPlayerView.refreshOverlay();
        videoPlayerView.reloadClips();
        if (removeClipFromPlayer) {
            resetPlayerLayout();
        }
        clipsAdapter.setSelectedPosition(-1);
        presenter.deselectClip();
        setEditorViewsVisible(presenter.getProject().hasClips());
        setFrameCallback(new TimelineSyncCallback(this));
    }

    /**
     * Scrolling waits 500 ms so the strip and timeline have their new data before
     * ScrollToPositionRunnable runs.
     */
    private void scrollToClipDelayed(int position, boolean smooth, boolean selected) {
        mRootView.postDelayed(new ScrollToPositionRunnable(this, position, smooth, selected), 500L);
    }

    public void onImportError(Exception exception) {
    }

    @Override
    public void onViewPause() {
    }

    @Override
    public void onClipChanged(int position) {
    }

    public void closeEditor() {
        finish();
    }

    /**
     * Needs a selected clip that is not a transition and no selected timeline item; the position
     * is saved before the page opens over the shared player.
     */
    public void openAdjustDisplay(int clipId) {
        if (!isNoItemSelected() || !hasSelectedClip() || !isSelectedClipNotTransition()) {
            return;
        }
        saveTimelineState();
        hideBottomContainer();
        VideoEditFragment fragment = AdjustDisplayFragment.newInstance(clipId);
        fragment.setVideoPlayer(videoPlayerView);
        showSubpage(fragment);
    }

    /**
     * The presenter decides whether the selection can be trimmed; its cache is saved before the
     * speed page opens.
     */
    public void openSpeed(int clipId) {
        if (!presenter.canTrimSelection()) {
            return;
        }
        saveTimelineState();
        presenter.saveCache();
        hideBottomContainer();
        VideoEditFragment fragment = SpeedVideoFragment.newInstance(clipId);
        fragment.setVideoPlayer(videoPlayerView);
        showSubpage(fragment);
    }

    /**
     * The presenter decides whether the selection can be edited before the resize page opens.
     */
    public void openResize(int clipId) {
        if (!presenter.canEditSelection()) {
            return;
        }
        saveTimelineState();
        hideBottomContainer();
        VideoEditFragment fragment = ResizeVideoFragment.newInstance(clipId);
        fragment.setVideoPlayer(videoPlayerView);
        showSubpage(fragment);
    }

    /**
     * Same checks as openAdjustDisplay: a selected clip that is not a transition, and no selected
     * timeline item.
     */
    public void openTiltShift(int clipId) {
        if (!isNoItemSelected() || !hasSelectedClip() || !isSelectedClipNotTransition()) {
            return;
        }
        saveTimelineState();
        hideBottomContainer();
        VideoEditFragment fragment = TiltShiftFragment.newInstance(clipId);
        fragment.setVideoPlayer(videoPlayerView);
        showSubpage(fragment);
    }


    public void showMessage(int messageId) {
        DialogHelper.showDialog(this, messageId, null);
    }

    /**
     * Opens with no checks of its own, unlike the other tool pages; the presenter's cache is saved
     * first.
     */
    public void openTrimVideo(int clipId) {
        saveTimelineState();
        presenter.saveCache();
        hideBottomContainer();
        VideoEditFragment fragment = TrimVideoFragment.newInstance(clipId);
        fragment.setVideoPlayer(videoPlayerView);
        showSubpage(fragment);
    }


    /**
     * Marks the item selected in the presenter and in the timeline drawing.
     */
    private void openTimelineItem(TimelineItem timelineItem) {
        presenter.setSelectedItem(timelineItem, false);
        videoTimelineView.selectItem(timelineItem);
    }

    /**
     * Skips work if the bottom container already shows a photo bar. The bar starts with
     * apply-to-all off and the clip's current duration.
     */
    private void showPhotoBar(VideoClip videoClip) {
        if (photoBarFragment == null) {
            photoBarFragment = new PhotoBarFragment();
        }
        Fragment fragmentt = getSupportFragmentManager().findFragmentById(R.id.llBottomContainer);
        Logger.debug("duration fragment  " + fragmentt);
        if (fragmentt != null && fragmentt instanceof PhotoBarFragment) {
            return;
        }
        // Transition clips get a title naming the transition type, with line breaks in that name
        // replaced by spaces so it fits on one line.
        String title = videoClip.isTransition() ? getString(R.string.edit_clip_transition_duration_title,
                getString(TransitionHelper.TransitionType.fromClip(videoClip).getTextResId()).replace("\n", " "))
                : getString(R.string.edit_clip_photo_duration_title);
        setBarTitle(title);
        photoBarFragment.setApplyToAll(false);
        photoBarFragment.setDuration(videoClip.getDuration());

        showFragment(R.id.llBottomContainer, photoBarFragment);
    }

    /**
     * Back and settings share visibility; when hidden they are removed from layout.
     */
    private void setBackButtonVisible(boolean photoFragmentVisible) {
        mBackButton.setVisibility(photoFragmentVisible ? View.VISIBLE : View.GONE);
        settingsButton.setVisibility(photoFragmentVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Redraws the moved clip's item and the timeline and enables undo. The player then applies
     * rotation or reloads, as in onClipSelected.
     */
    public void onClipReordered(VideoClip clip) {
        clipsAdapter.notifyItemChanged(clip.getOrder());
        timelineAdapter.notifyDataSetChanged();
        setUndoEnabled(true);
        VideoClip currentVideoClip = currentClip();
        if (currentVideoClip != null) {
            if (currentVideoClip.getId() == clip.getId()) {
                videoPlayerView.applyRotation(clip.getRotateAngle());
            } else {
                try {
                    loadClipInPlayer(clip, false);
                    videoPlayerView.loadClip(clip);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
    }

    /**
     * Skips work if the volume bar is already showing; otherwise it takes the clip's volume and
     * switches the top bar to bar mode.
     */
    private void showClipVolume(VideoClip clip) {
        if (clipVolumeFragment == null) {
            clipVolumeFragment = new VideoClipVolumeFragment();
        }
        Fragment fragmentt = getSupportFragmentManager().findFragmentById(R.id.llBottomContainer);
        if (fragmentt != null && fragmentt instanceof VideoClipVolumeFragment) {
            return;
        }
        clipVolumeFragment.setVolume(clip.getVolume());
        setBarTitle(getString(R.string.edit_clip_volume_title));
        showFragment(R.id.llBottomContainer, clipVolumeFragment);
    }

    /**
     * A tool page that closes after saving sets these; the presenter reads them when the page is
     * gone (onSubpageClosed).
     */
    public void setResultSaved(boolean saved) {
        resultSaved = saved;
    }

    public void setReloadRequired(boolean required) {
        reloadRequired = required;
    }

    public void setChangesApplied(boolean applied) {
        changesApplied = applied;
    }

    /**
     * A pro tool refused to a user without access: the pro page with its subscriptions opens.
     */
    public void dismissToolDialog() {
        EditNavigator.openUnlockPro(this);
    }

    public void showProScreen() {
        EditNavigator.openUnlockPro(this);
    }

    public void handleNeutralAction() {
        showProScreen();
    }

    /**
     * The three-argument form carries the apply-to-all choice and goes to
     * presenter.applyClipSpeed; the two-argument form below goes to setClipVolume.
     */
    @Override
    public void onVolumeChanged(int volume, boolean done, boolean applyToAll) {
        presenter.applyClipSpeed(volume, done, applyToAll);
    }

    @Override
    public void onVolumeChanged(int volume, boolean finished) {
        presenter.setClipVolume(volume, finished);
    }

    /**
     * Builds the launch intent with the extras that onCreate reads for the project id and for
     * hiding the back button.
     */
    public static Intent createIntent(Context context, int projectId, boolean hideBackButton) {
        Intent intent = new Intent(context, EditVideoActivity.class);
        intent.putExtra("video_id", projectId);
        intent.putExtra("hide_back_btn", hideBackButton);
        return intent;
    }
}
