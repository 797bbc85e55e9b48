/*
 * Screen where the user picks a filter and a theme for the current project, watches a live
 * preview, edits the title, author, place and date, and then goes on to the editor. onCreate loads
 * the project from EditorSession, fills two horizontal lists and builds a VideoPlayerView inside
 * playerContainer. changeFilter and applyThemeChecked either swap the filter on the running player
 * or rebuild the player. The player is removed before leaving for the editor and in finish, and
 * onResume builds a new one when it is missing. onPause saves the clip and time, and onResume
 * restores them. Fullscreen mode is known only from the top bar's visibility.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.AppPreferences;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.FragmentStateActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.NegativeButtonDatePickerDialog;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.BillingManager;
import unnamed.BlendMode;
import unnamed.EditNavigator;
import unnamed.EditorTool;
import unnamed.FilterFactory;
import unnamed.FilterItem;
import unnamed.FilterWrapper;
import unnamed.Logger;
import unnamed.MainThreadPoster;
import unnamed.MediaUtils;
import unnamed.MusicSorter;
import unnamed.PremiumItem;
import unnamed.ResourceResolver;
import unnamed.ScalableFilter;
import unnamed.TextureType;
import unnamed.TimeFormatter;
import unnamed.VideoFilter;
import unnamed.VideoTheme;

public class ChooseStyleActivity extends FragmentStateActivity implements VideoPlayerView.GlPlayerListener {

    /**
     * Values for tab. setFullscreen shows or hides only the list of the active tab.
     */
    private static final int FILTER_TAB = 0;
    private static final int THEMES_TAB = 1;
    /**
     * Shortest project duration, in the units of project.getDuration(), at which applyThemeChecked
     * allows a theme other than NONE.
     */
    private static final int MIN_VIDEO_DURATION = 1500;

    ConstraintLayout rootLayout;
    View settingsPanelLayout;
    View bottomPanelLayout;

    ViewGroup playerContainer;
    View expandVideoButton;
    View filtersButton;
    View themesButton;

    RecyclerView filtersRecyclerView;
    RecyclerView themesRecyclerView;

    ViewGroup fullscreenBarLayout;
    SeekBar fullscreenSeekBar;
    TextView fullscreenTimeLeftTextView;
    TextView fullscreenTimeRightTextView;

    VideoProject project;

    /**
     * Export flag holder, attached to this activity in onCreate and detached in onDestroy.
     */
    private ExportState state;
    private AppPreferences appComponent;

    /**
     * Which list is showing. showFiltersTab and showThemesTab set it, and setFullscreen reads it.
     */
    private int tab = FILTER_TAB;
    VideoPlayerView playerView;
    VideoTheme selection = defaultState;
    BlendMode selectedFilter = defaultMode;
    /**
     * Filter entry whose strength setFilterState and showAdjustFragment read and write.
     * setupFiltersList sets it to the first item.
     */
    FilterItem filterItem;
    /**
     * Intensity-capable filter inside the current VideoFilter, or null when there is none. Its
     * intensity is passed to the editor, or 1f when it is null.
     */
    ScalableFilter intensityFilter;

    List<AudioData> audioList;
    /**
     * Both start true. onShareClicked opens the editor only while both are true and shows a dialog
     * otherwise.
     */
    boolean hasVoice = true;
    boolean hasMusic = true;
    private AdjustVideoFilterFragment.AdjustFilterListener filterAdjustListener;
    /**
     * Set after a theme is applied, so the next filter change rebuilds the whole player instead of
     * swapping the filter. changeFilter clears it.
     */
    private boolean needsPlayerRebuild;

    public static Intent newIntent(Context context) {
        return new Intent(context, ChooseStyleActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_style);
        // Views must be bound before the list setup below, because that setup uses the recycler
        // views.
        ButterKnife.bind(this);

        appComponent = BriroTroApp.from(this).getPreferences();
        state = new ExportState();
        state.attachView(this);

        setupFiltersList();
        setupThemesList();
        // When the project is missing, loadActiveProject has already called finish, and the error
        // dialog below is still shown.
        loadActiveProject();

        if (project != null) {
            audioList = MusicSorter.sort(project);
            // initPlayerPaused(true) reaches buildPlayer(true, false), so autoplay and looping are
            // on and PlayerCallback gets false.
            initPlayerPaused(true);
            setupFullscreenSeekBar();
            showFiltersTab();
        } else {
            DialogHelper.showDialog(this, R.string.error, R.string.no_project, new ExitDialogClickListener(this));
        }

    }

    void onBackToEditClicked() {
        onBackPressed();
    }

    /**
     * Stops playback first. When both audio flags are set, it saves the clip and time, opens the
     * editor with the chosen theme, filter and intensity, and removes the player so onResume
     * builds a new one on return. Otherwise it shows the MediaUtils dialog.
     */
    void onShareClicked() {
        if (playerView != null) {
            playerView.stop();
        }
        if (hasVoice && hasMusic) {
            savePlayerState();
            int mProjectId = project.getId();
            EditNavigator.openEditor(this, mProjectId, selection, selectedFilter, intensityFilter != null ? intensityFilter.getIntensity() : 1f);
            forceNoteStateNotSaved();
        } else {
            MediaUtils.checkAndShowDialog(this, appComponent, EditorTool.TOOLBAR_VOICE, new ExportDialogCallback(this), false);
        }
    }

    /**
     * Acts only for themes that need assets. Segment 0 plays with the NORMAL blend and segment 1
     * with the selected filter. Any other segment keeps the current filter.
     */
    @Override
    public void onClipChanged(int segment) {
        if (selection.needsAssets()) {
            if (segment == 0) {
                applyFilter(BlendMode.NORMAL);
            } else if (segment == 1) {
                applyFilter(selectedFilter);
            }
        }
    }

    private void setupFiltersList() {
        filtersRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filtersRecyclerView.setLayoutManager(mLayoutManager);

        List<FilterItem> items = createFilterItems();
        // The first entry is BlendMode.values()[0], because items follow the enum order.
        filterItem = items.get(0);
        final VideoFiltersAdapter adapter = new VideoFiltersAdapter(items, new FilterSelectionListener(this, items));

        filtersRecyclerView.setAdapter(adapter);

        // Kept for showAdjustFragment, which hands it to each new AdjustVideoFilterFragment.
        filterAdjustListener = new AdjustFilterCallback(this, adapter);
    }

    void onTitleButtonClicked() {
        editTitle();
    }

    void onAuthorButtonClicked() {
        editAuthor();
    }

    void onPlaceButtonClicked() {
        editPlace();
    }

    void onDateButtonClicked() {
        editDate();
    }

    void onFullscreenClicked() {
        enterFullscreen();
    }

    void onFullscreenBarDoneClicked() {
        setFullscreen(false);
    }

    void onFiltersButtonClicked() {
        showFiltersTab();
    }

    void onThemesButtonClicked() {
        showThemesTab();
    }

    private void enterFullscreen() {
        setFullscreen(true);
        // The bar is shown here only when the player reports not ready. Otherwise onPlaybackPaused
        // shows it once playback pauses in fullscreen.
        if (playerView.getPlayer() != null && !playerView.getPlayer().isReady()) {
            updateFullscreenProgress();
            fullscreenBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The top bar goes GONE only through setFullscreen(true), so back presses and playback
     * callbacks use this as the fullscreen check.
     */
    final boolean isTopBarHidden() {
        return findViewById(R.id.choose_style_top_bar_layout).getVisibility() == View.GONE;
    }

    private List<FilterItem> createFilterItems() {
        List<FilterItem> items = new ArrayList<>();

        // Add all filters
        for (BlendMode blendMode : BlendMode.values()) {
            // A strength of -1.0F marks it as not yet set, and setFilterState then copies the
            // filter's own intensity in on first use.
            FilterItem item = new FilterItem(blendMode, -1.0F);
            item.setAnimated(isFilterAnimated(blendMode));
            items.add(item);
        }
        return items;
    }

    private List<VideoTheme> createThemeItems() {
        List<VideoTheme> themes = new ArrayList<>();
        // The last four VideoTheme constants are left out. With ten constants, indices 0 to 5
        // become list items.
        for (int i = 0; i < VideoTheme.values().length - 4; i++) {
            VideoTheme theme = VideoTheme.values()[i];
            theme.setPremium(isFilterAnimated(theme));
            themes.add(theme);
        }
        return themes;
    }

    private void loadActiveProject() {
        project = EditorSession.getInstance().getCurrentProject(this);
        if (project == null) {
            Logger.logError(new RuntimeException("VideoProjectScope.getActiveProject() is empty!"));
            finish();
        }
    }

    private void initPlayerPaused(boolean autoPlay) {
        initPlayer(false, autoPlay);
    }


    private void setupFullscreenSeekBar() {
        fullscreenSeekBar.setOnSeekBarChangeListener(new FullscreenSeekListener(this));
    }

    /**
     * Does nothing when the current filter has no adjustable intensity or when a fragment already
     * fills the subpage container, so repeated taps add only one fragment.
     */
    void showAdjustFragment() {
        if (intensityFilter == null) {
            return;
        }

        if (getSupportFragmentManager().findFragmentById(R.id.choose_style_subpage_container) == null) {

            // The expand button stays hidden while the adjust fragment is open.
            setExpandButtonVisible(false);

            AdjustVideoFilterFragment adjustFragment = AdjustVideoFilterFragment.newInstance();
            adjustFragment.setCallback(filterAdjustListener);
            adjustFragment.setTitle(getString(selectedFilter.getTitleResId()));
            adjustFragment.setStrength(filterItem.getStrength());
            commitFragment(R.id.choose_style_subpage_container, adjustFragment, true, true);

        }
    }

    private void setupThemesList() {
        themesRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        themesRecyclerView.setLayoutManager(mLayoutManager);

        List<VideoTheme> themeItems = createThemeItems();
        VideoThemesAdapter adapter = new VideoThemesAdapter(themeItems, new ThemeSelectionListener(this, themeItems));
        themesRecyclerView.setAdapter(adapter);
    }

    /**
     * Needs a current clip. It halts playback and keeps the clip id and time for restorePlayer.
     */
    final void savePlayerState() {
        if (playerView != null && playerView.getCurrentClip() != null) {
            playerView.halt();
            clipId = playerView.getCurrentClip().getId();
            startTime = playerView.getCurrentTime();
        }
    }

    @Override
    public void onPlaybackStarted(int frameIndex) {
        // The screen is kept on only while playing, and onPlaybackPaused clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (isTopBarHidden()) {
            fullscreenBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlaybackPaused() {
        // In fullscreen, pausing shows the bar with fresh progress and times.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (isTopBarHidden()) {
            updateFullscreenProgress();
            fullscreenBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlaybackCompleted() {
    }


    public void onPlayerIdle() {

    }

    @Override
    public void onViewPause() {

    }

    @Override
    public void finish() {
        // The player view is removed before the activity finishes.
        forceNoteStateNotSaved();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logInfo("facebook requestCode " + requestCode + " ; resultCode " + resultCode + " ; data " + data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate.
        state.detachView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the position so onResume can put the player back there.
        savePlayerState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // playerView is null after forceNoteStateNotSaved, so on returning from the editor it is
        // rebuilt here with autoplay off and true passed to PlayerCallback.
        if (project != null && playerView == null) {
            getProgressDialog();
        }
        restorePlayer();
        Logger.logInfo("onRESUME");
        // A pending export is handled here. The flag is cleared first so the hand-off runs once,
        // and then the same editor hand-off as in onShareClicked follows.
        if (state != null && state.isExporting()) {
            state.setExporting(false);
            savePlayerState();
            int mProjectId = project.getId();
            EditNavigator.openEditor(this, mProjectId, selection, selectedFilter, intensityFilter != null ? intensityFilter.getIntensity() : 1f);
            forceNoteStateNotSaved();
        }
    }

    private void restorePlayer() {
        if (playerView != null) {
            playerView.pause();
            // Restores only with a positive clip id and a non-negative time. The clip is looked up
            // again in the database, and any failure is logged and leaves the player paused.
            if (clipId > 0 && startTime >= 0) {
                try {
                    VideoClip videoClip = getDatabaseHelper().videoClipDao().queryForId(clipId);
                    if (videoClip != null && playerView != null) {
                        playerView.restoreClip(videoClip, startTime);
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerView != null) {
            // The player is hidden during the layout change, and PanelShowRunnable is posted 100
            // ms later.
            playerView.setVisibility(View.INVISIBLE);
            playerView.postDelayed(new PanelShowRunnable(this), 100);
        }
    }

    /**
     * Turns fullscreen on or off by moving the player container's constraints and hiding or
     * showing the panels. Does nothing without a player.
     */
    final void setFullscreen(boolean isFullScreen) {
        if (playerView == null) {
            return;
        }

        // Video drawing is switched off here and nothing in this method turns it back on.
        // PanelDelayedRunnable is posted at the end with the new mode.
        playerView.getSurfaceView().setShowVideo(false);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);

        if (isFullScreen) {
            // Side 0 is ConstraintSet.PARENT_ID, so in fullscreen the container spans the root
            // layout. Otherwise it sits between the settings panel and the bottom panel.
            constraintSet.connect(playerContainer.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP, 0);
            constraintSet.connect(playerContainer.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0);
        } else {
            constraintSet.connect(playerContainer.getId(), ConstraintSet.TOP, settingsPanelLayout.getId(), ConstraintSet.BOTTOM, 0);
            constraintSet.connect(playerContainer.getId(), ConstraintSet.BOTTOM, bottomPanelLayout.getId(), ConstraintSet.TOP, 0);
        }

        constraintSet.applyTo(rootLayout);

        if (!isFullScreen) {
            fullscreenBarLayout.setVisibility(View.GONE);
        }

        int visibility = isFullScreen ? View.GONE : View.VISIBLE;
        // Only the active tab's list is toggled, so the other list stays hidden when fullscreen
        // ends.
        if (tab == FILTER_TAB) {
            filtersRecyclerView.setVisibility(visibility);
        }

        if (tab == THEMES_TAB) {
            themesRecyclerView.setVisibility(visibility);
        }

        settingsPanelLayout.setVisibility(visibility);
        findViewById(R.id.choose_style_top_bar_layout).setVisibility(visibility);
        findViewById(R.id.choose_style_video_effects_layout).setVisibility(visibility);
        bottomPanelLayout.setVisibility(visibility);

        // Entering fullscreen posts OrientationRunnable after 500 ms, while leaving fullscreen
        // forces portrait at once.
        if (isFullScreen) {
            playerView.postDelayed(new OrientationRunnable(this), 500);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        playerView.post(new PanelDelayedRunnable(this, isFullScreen));
    }

    private void updateFullscreenProgress() {
        // Moves the seek bar to the player's percent of total time, then refreshes both labels.
        fullscreenSeekBar.setProgress(playerView.getAbsolutePercentTime());
        updateFullscreenTimeLabels();
    }

    /**
     * The left label shows elapsed time and the right one shows time remaining. With a duration of
     * 60000 at 15000, the right label formats 45000.
     */
    final void updateFullscreenTimeLabels() {
        fullscreenTimeLeftTextView.setText(TimeFormatter.formatDuration(playerView.getAbsoluteCurrentTime()));
        fullscreenTimeRightTextView.setText(TimeFormatter.formatDuration(project.getDuration() - playerView.getAbsoluteCurrentTime()));
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back only leaves fullscreen.
        if (isTopBarHidden()) {
            // Exit full screen mode
            setFullscreen(false);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Builds the player through buildPlayer(false, true), so autoplay and looping are off and
     * PlayerCallback gets true.
     */
    protected void getProgressDialog() {
        initPlayer(true, false);
    }


    /**
     * Removes the player view from its container and drops the reference, and onResume rebuilds it
     * while a project is set. Failures are logged.
     */
    protected void forceNoteStateNotSaved() {
        try {
            if (playerView != null) {
                playerContainer.removeView(playerView);
                playerView = null;
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }


    /**
     * Arguments reach buildPlayer in swapped order: playerPause becomes its first parameter and
     * show its second.
     */
    private void initPlayer(boolean show, boolean playerPause) {
        buildPlayer(playerPause, show);
    }

    public void showFiltersTab() {
        tab = FILTER_TAB;
        filtersRecyclerView.setVisibility(View.VISIBLE);
        themesRecyclerView.setVisibility(View.GONE);

        filtersButton.setActivated(true);
        themesButton.setActivated(false);
    }

    public void showThemesTab() {
        tab = THEMES_TAB;
        filtersRecyclerView.setVisibility(View.GONE);
        themesRecyclerView.setVisibility(View.VISIBLE);

        filtersButton.setActivated(false);
        themesButton.setActivated(true);
    }

    /**
     * Creates a new VideoPlayerView for the project with the current theme and filter and replaces
     * whatever is in playerContainer. isPause sets both autoplay and looping, and isProgressDialog
     * goes to PlayerCallback.
     */
    private void buildPlayer(boolean isPause, boolean isProgressDialog) {
        playerView = new VideoPlayerView(this);

        playerView.loadProject(project);
        playerView.setGlPlayerListener(this);
        playerView.setAutoPlay(isPause);
        playerView.setLooping(isPause, false);
        // 50 / 5 evaluates to 10.
        playerView.setTimerNotifyTime(50 / 5);

        // Initialize theme
        playerView.setTheme(selection);

        // Initialize filter
        VideoFilter videoFilter = FilterFactory.create(selectedFilter, TextureType.SAMPLER_EXTERNAL_OES, project);
        // Updates intensityFilter and the stored strength before the filter goes to the player.
        setFilterState(selectedFilter, videoFilter);

        playerView.setBackgroundFilter(videoFilter);
        playerView.setVideoPlayerViewListener(new PlayerCallback(this, isProgressDialog));

        // Add and start player
        playerContainer.removeAllViews();
        playerContainer.addView(playerView);

        playerView.start();

    }

    void setExpandButtonVisible(boolean visible) {
        expandVideoButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPositionChanged(int time, int frameIndex, boolean disableAudioNotification) {

    }

    
    private void selectTheme(VideoTheme selected) {

        // selection is assigned before the availability check and reset to NONE when the theme
        // cannot be applied. In that case the player's theme is left untouched.
        selection = selected;

        Logger.logDebug(selected.toString());
        AnalyticsTracker.getInstance().trackTheme(selected.name());

        if (!isThemeAvailable(selection)) {
            selection = VideoTheme.NONE;
            return;
        }

        // The theme is set, applied and refreshed on the live player, and the flag makes the next
        // filter change rebuild the player.
        playerView.setTheme(selection);
        playerView.applyTheme(selection);
        playerView.refreshTheme();
        needsPlayerRebuild = true;
    }

    void changeFilter(BlendMode selectedFilter) {
        // Picking the current filter again does nothing and sends no analytics event.
        if (this.selectedFilter == selectedFilter)
            return;

        this.selectedFilter = selectedFilter;

        Logger.logDebug(this.selectedFilter.toString());
        AnalyticsTracker.getInstance().trackFilter(this.selectedFilter.name());

        // After a theme change the player is fully rebuilt with autoplay and looping on. Otherwise
        // only the filter is swapped.
        if (needsPlayerRebuild) {
            buildPlayer(true, true);
        } else {
            applyFilter(this.selectedFilter);
        }
        needsPlayerRebuild = false;
    }

    private void updateVideoLayersUsingFilter(BlendMode blendMode) {
        try {
            playerView.setForegroundFilter(blendMode);
            playerView.setTransitionFilter(blendMode);
            playerView.refreshFilters();
        } catch (Exception e) {
            Logger.logDebug("updateVideoLayersUsingFilter failed! Filter: %s", blendMode.name());
            Logger.logError(e);
        }
    }

    private boolean isFilterAnimated(PremiumItem selected) {
        return selected.isPremium();
    }


    void applyThemeChecked(VideoTheme selected) {
        // NONE is allowed at any length, and other themes need at least MIN_VIDEO_DURATION. A
        // duration of 1499 shows the too-short dialog, and 1500 applies the theme.
        if (selected == VideoTheme.NONE || project.getDuration() >= MIN_VIDEO_DURATION) {
            selectTheme(selected);
        } else {
            DialogHelper.showDialog(this, R.string.edit_message_video_is_too_short, R.string.choose_style_theme_is_too_short, null);
        }
    }

    private void editDate() {
        // The picker starts at today unless the project already has an output date.
        final Calendar currentDate = Calendar.getInstance();
        Date date = project.getOutputVideoDate();
        if (date != null) {
            currentDate.setTime(date);
        }
        DatePickerCallback callback = new DatePickerCallback(this);
        new NegativeButtonDatePickerDialog(this, callback, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void editTitle() {
        DialogHelper.showInputDialog(this, getString(R.string.edit_project_field_dialog_title),
                getString(R.string.project_title_placeholder), project.getTitle(),
                26, title -> {

                    // The new value is stored on the project and saved through saveProject. The
                    // author and place dialogs below follow the same pattern.
                    project.setTitle(title);
                    saveProject();
                    return true;
                });
    }

    private void editAuthor() {
        DialogHelper.showInputDialog(this, getString(R.string.edit_project_field_dialog_author),
                getString(R.string.project_author_placeholder), project.getAuthor(), author -> {

                    project.setAuthor(author);
                    saveProject();

                    return true;
                });
    }

    private void editPlace() {
        DialogHelper.showInputDialog(this, getString(R.string.edit_project_field_dialog_place),
                getString(R.string.project_place_placeholder), project.getPlace(), place -> {

                    project.setPlace(place);
                    saveProject();
                    return true;
                });
    }

    private void saveProject() {
        // Saving runs as ChooseStyleRefreshTask posted through MainThreadPoster, not inline.
        MainThreadPoster.post(new ChooseStyleRefreshTask(this));
    }

    void saveOutputDate(Date date) {
        project.setOutputVideoDate(date);
        // A date change posts ChooseStyleUpdateTask instead of the refresh task that the text
        // fields use.
        MainThreadPoster.post(new ChooseStyleUpdateTask(this));
    }




    /**
     * Themes without assets always pass. Other themes need an asset for the project's orientation
     * that ResourceResolver can resolve; otherwise a dialog is shown and false is returned.
     */
    private boolean isThemeAvailable(VideoTheme theme) {
        if (theme.needsAssets()) {
            String assetFor = theme.getAssetFor(project.getOrientation());
            if (ResourceResolver.resolve(this, assetFor) == null) {
                // Cannot apply theme from assets
                DialogHelper.showDialog(this, R.string.theme_not_available, null);
                return false;
            }
        }
        return true;
    }

    /**
     * Non-premium items are always available. Premium items need product access from
     * BillingManager for their product id.
     */
    boolean isFilterAvailable(PremiumItem filter) {
        if (filter.isPremium()) {
            if (!BillingManager.hasProductAccess(appComponent, filter.getProductId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Swaps a freshly built filter into the running player without rebuilding it. Any exception is
     * logged with the selected filter and theme names.
     */
    void applyFilter(BlendMode blendMode) {
        // Re-initialize filter
        try {
            VideoFilter videoFilter = FilterFactory.create(blendMode, TextureType.SAMPLER_EXTERNAL_OES, project);
            setFilterState(blendMode, videoFilter);

            // Do not rebuild whole player
            playerView.setVideoFilter(videoFilter);
            playerView.applyVideoFilter(videoFilter);
        } catch (Exception e) {
            Logger.logDebug("Applying filter failed! Filter: " + selectedFilter.name() + " ;Theme: " + selection.name());
            Logger.logError(e);
        }
    }


    /**
     * Takes the intensity-capable filter out of a FilterWrapper. When filterItem's strength is
     * -1.0F it takes the filter's default; any other strength is pushed into the filter. On first
     * use the default is therefore stored, and a later rebuild reapplies that stored value.
     */
    private void setFilterState(BlendMode blendMode, VideoFilter videoFilter) {
        if (videoFilter instanceof FilterWrapper && ((FilterWrapper) videoFilter).getFilter() instanceof ScalableFilter) {
            intensityFilter = (ScalableFilter) ((FilterWrapper) videoFilter).getFilter();

            if (filterItem.getStrength() == -1.0F) {
                filterItem.setStrength(intensityFilter.getIntensity());
            } else {
                intensityFilter.setIntensity(filterItem.getStrength());
            }

        } else
            intensityFilter = null;
    }

}
