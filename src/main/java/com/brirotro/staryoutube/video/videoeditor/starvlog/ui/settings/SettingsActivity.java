/*
 * Lets the user edit the current project's photo duration and orientation, along with app-wide
 * options such as gallery autosave and the toolbar items' order and switches. It also offers pro,
 * watermark, bug report and store actions. onCreate loads the project and copies its duration and
 * orientation into the photoDuration and orientation fields; the seek bar, orientation boxes and
 * toolbar list then edit those fields and the shared toolbarItems list. Nothing reaches the
 * project until Done. getProgressDialog saves preferences and toolbar items, writes changed values
 * into the project, and then either updates photos in the background or finishes at once with
 * RESULT_OK.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.AppPreferences;
import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.AppBaseActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.ProgressDialogUtils;

import java.util.List;

import unnamed.BillingManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import unnamed.DatabaseInitializer;
import unnamed.EditNavigator;
import unnamed.LayoutHelper;
import unnamed.Logger;
import unnamed.MediaUtils;
import unnamed.ProjectSync;
import unnamed.ShareTracker;
import unnamed.ToolbarEntry;
import unnamed.ToolbarManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.Schedulers;

/**
 * VideoProject settings activity
 */
public class SettingsActivity extends AppBaseActivity {

    ViewGroup mRootView;

    ViewGroup adLayout;

    View sectionGoProView;
    View sectionWatermarkView;

    View fieldUnlockProView;
    View fieldWatermarkView;

    TextView removeWatermarkTextView;
    TextView appVersionTextView;

    TextView mTvDuration;
    SettingsCheckBox mButtonLandscape;
    SettingsCheckBox mButtonPortrait;
    SettingsCheckBox mButtonSquare;
    SeekBar mSeekBar;
    CompoundButton saveToGallerySwitch;

    RecyclerView toolbarRecyclerView;

    /**
     * Duration the project had when the screen opened. processPhotos passes it on after
     * saveProject has already overwritten the project's own value.
     */
    private int originalPhotoDuration;

    /**
     * Pending orientation chosen through the three check boxes; saveProject writes it into the
     * project together with photoDuration.
     */
    private LayoutHelper.AspectRatio orientation;
    /**
     * Pending duration, seeded from the project by bindProject and changed by
     * DurationSeekListener. It reaches the project only in saveProject.
     */
    int photoDuration;

    /**
     * The same list object is handed to the toolbar adapter, so moves reorder it and
     * ToolbarItemListener toggles entries in it. saveToolbarItems then persists it.
     */
    List<ToolbarEntry> toolbarItems;

    private ToolbarManager toolbarManager;

    private AppPreferences appPreferences;
    private ProjectSync billingManager;
    VideoProject project;

    /**
     * loadProject must run before anything reads project. It may call finish(), and then onCreate
     * returns without going further.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Views are bound here, before any of the steps below touch a view field.
        ButterKnife.bind(this);

        setupEnterTransition();

        Logger.logEvent("Open Settings page");
        showMessageRes(R.string.settings_title);

        loadProject();
        // A missing project leaves every later field unset, including billingManager, which is why
        // onDestroy checks it for null.
        if (project == null) return;

        originalPhotoDuration = project.getPhotoDuration();
        appPreferences = BriroTroApp.from(this).getPreferences();
        billingManager = new BillingManager(this);
        billingManager.connect(null);

        // bindProject has to run before setProgress below, because the seek listener redraws the
        // label from photoDuration.
        bindProject(project);
        setupToolbar();

        // The bar runs from 0 to 10000, and DurationSeekListener lifts anything below 100 to 100.
        mSeekBar.setMax(10000);
        // The listener is attached before setProgress, so the programmatic change (fromUser false)
        // fills the duration label without touching photoDuration. For example, a project duration
        // of 3000 puts the thumb at 3000 and shows that duration.
        mSeekBar.setOnSeekBarChangeListener(new DurationSeekListener(this));
        mSeekBar.setProgress(project.getPhotoDuration());

        saveToGallerySwitch.setChecked(appPreferences.isCameraAutosaveToGallery());

        Logger.debug("orientation: %s", project.getOrientation());
        // The initial box is checked before any listener is attached, so no unchecking runs here.
        // Any orientation other than landscape or square shows as portrait.
        if (project.getOrientation() == LayoutHelper.AspectRatio.LANDSCAPE)
            mButtonLandscape.setChecked(true);
        else if (project.getOrientation() == LayoutHelper.AspectRatio.SQUARE)
            mButtonSquare.setChecked(true);
        else
            mButtonPortrait.setChecked(true);

        // Handle orientation buttons
        mButtonLandscape.setOnCheckedChangeListener((checkable, isChecked) -> {
            // Checking a box records its orientation and unchecks the other two. Those
            // setChecked(false) calls reach the other listeners with isChecked false, which they
            // ignore, so the chain stops after one step; all three listeners work the same way.
            if (isChecked) {
                orientation = LayoutHelper.AspectRatio.LANDSCAPE;
                mButtonPortrait.setChecked(false);
                mButtonSquare.setChecked(false);
            }
        });

        mButtonPortrait.setOnCheckedChangeListener((checkable, isChecked) -> {
            if (isChecked) {
                orientation = LayoutHelper.AspectRatio.PORTRAIT;
                mButtonLandscape.setChecked(false);
                mButtonSquare.setChecked(false);
            }
        });

        mButtonSquare.setOnCheckedChangeListener((checkable, isChecked) -> {
            if (isChecked) {
                orientation = LayoutHelper.AspectRatio.SQUARE;
                mButtonLandscape.setChecked(false);
                mButtonPortrait.setChecked(false);
            }
        });
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Watermark visibility and label text are recomputed on every resume, not only once in
        // onCreate.
        updateWatermarkState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early finish in onCreate, where billingManager is never
        // created. Setting it to null prevents a second release.
        if (billingManager != null) {
            billingManager.release();
            billingManager = null;
        }
    }

    private void bindProject(VideoProject videoProject) {
        // Both pending fields start equal to the project's values, so hasProjectChanged stays
        // false until the user edits something.
        orientation = videoProject.getOrientation();
        photoDuration = videoProject.getPhotoDuration();

        appVersionTextView.setText(getString(R.string.settings_section_version, MediaUtils.getVersionString()));

        // Hide "Go Pro" section/field
        if (BillingManager.isPro(appPreferences)) {
            // When BillingManager.isPro is true for these preferences, both Go Pro views are
            // removed from the layout (GONE, not just hidden).
            sectionGoProView.setVisibility(View.GONE);
            fieldUnlockProView.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        toolbarManager = new ToolbarManager(appPreferences);
        // toolbarItems comes from this manager and is saved back through the same manager in
        // saveToolbarItems.
        toolbarItems = toolbarManager.loadItems();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        toolbarRecyclerView.setLayoutManager(layoutManager);
        toolbarRecyclerView.setHasFixedSize(true);
        toolbarRecyclerView.setNestedScrollingEnabled(false);
        toolbarRecyclerView.setFocusable(false);

        SettingsToolbarAdapter toolbarAdapter = new SettingsToolbarAdapter();

        ToolbarItemTouchCallback callback = new ToolbarItemTouchCallback(toolbarAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        // The helper is attached to the list and also handed to ToolbarItemListener, which starts
        // drags on it.
        itemTouchHelper.attachToRecyclerView(toolbarRecyclerView);

        toolbarAdapter.setListener(new ToolbarItemListener(this, itemTouchHelper));
        // Items are set before setAdapter, so the adapter never counts a null list.
        toolbarAdapter.setItems(toolbarItems);

        toolbarRecyclerView.setAdapter(toolbarAdapter);
    }

    private void loadProject() {
        VideoProject videoProject = EditorSession.getInstance().getCurrentProject(this);
        // For a null project the exception is logged, not thrown, and the activity finishes.
        // Callers must check project afterwards.
        if (videoProject == null) {
            Logger.logException(new RuntimeException("VideoProjectScope.getActiveProject() is empty!"));
            finish();
            return;
        }

        project = videoProject;
    }

    private void saveToolbarItems() {
        // Saves the order and enabled state, then copies each item's enabled state into its
        // per-action preference flag, writing only the flags that differ.
        toolbarManager.saveItems(toolbarItems);

        for (ToolbarEntry item : toolbarItems) {
            if (item.isEnabled() != appPreferences.isFlagSetFor(item.getAction())) {
                appPreferences.setFlagFor(item.getAction(), item.isEnabled());
            }
        }
    }

    private void saveProject() {
        // Copies the pending values into the project before update. An update failure is only
        // logged, so Done carries on.
        project.setPhotoDuration(photoDuration);
        project.setOrientation(orientation);
        try {
            project.update();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    void onClickUnlockPro() {
        EditNavigator.openUnlockPro(this);
    }

    void onClickRemoveWatermark() {
        // With the free watermark option the share dialog is shown. Otherwise a purchase is
        // started, which is skipped when billingManager is null.
        if (appPreferences.isFreeWatermarkEnabled()) {
            ProgressDialogUtils.showShareRwDialog(this);
        } else {
            if (billingManager != null) {
                billingManager.purchase(this, success -> {
                    // The purchase result can arrive after the user has left, so nothing is shown
                    // on a finishing activity. A success also refreshes the watermark section
                    // before the result dialog appears.
                    if (!isFinishing()) {
                        if (success) {
                            updateWatermarkState();
                        }

                        int res = success ? R.string.billing_msg_success : R.string.billing_msg_failed;
                        DialogHelper.showDialog(SettingsActivity.this, res, null);
                    }
                });
            }
        }
    }

    void onClickTermsOfUse() {
        EditNavigator.openTermsOfUse(this);
    }

    void onReportBugClicked() {
        DialogHelper.showInputDialog(this, getString(R.string.crash_report_dialog_title), "", "", new ReportBugCallback(this));
    }

    void onCheckForUpdateClicked() {
        EditNavigator.openStore(this);
    }

    void onClickCancel() {
        performBackPress();
    }

    void onClickDone() {
        getProgressDialog();
    }

    public void getProgressDialog() {
        // Preferences and toolbar items are saved on every Done, whether or not the project
        // changed.
        appPreferences.setCameraAutosaveToGallery(saveToGallerySwitch.isChecked());
        saveToolbarItems();
        // This must be computed before saveProject, which copies the new values into the project
        // and would make the comparison false.
        boolean reprocessPhotos = orientationOrDurationChanged(project);

        // hasProjectChanged and orientationOrDurationChanged compare the same two fields, so
        // saving and photo updating always happen together.
        if (hasProjectChanged(project)) {
            Logger.log("VideoProject settings have been changed.");
            saveProject();
            DatabaseInitializer.notifyChanged(project);
        }

        // The update path finishes the activity later, from ProcessPhotosCallback. The other path
        // sets RESULT_OK and leaves at once through the back-press path.
        if (reprocessPhotos) {
            processPhotos();
        } else {
            setResult(RESULT_OK);
            onClickCancel();
        }
    }

    private void processPhotos() {
        // updatePhotos gets the duration from before the edit, because the project already holds
        // the new one.
        DatabaseInitializer initializer = new DatabaseInitializer(project);
        ProgressDialog dialog = DialogHelper.showProgressDialog(this, R.string.settings_processing_photos_message);

        // The work runs on the I/O scheduler and its result is delivered on the main thread, where
        // ProcessPhotosCallback dismisses the dialog and finishes the activity.
        initializer.updatePhotos(originalPhotoDuration)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.ioScheduler())
                .subscribe(new ProcessPhotosCallback(this, dialog));
    }

    private boolean orientationOrDurationChanged(VideoProject videoProject) {
        // True when either value differs. For example, the same orientation with a project
        // duration of 2000 against a pending 2500 gives true.
        if (videoProject.getOrientation() != orientation) {
            return true;
        }

        return videoProject.getPhotoDuration() != photoDuration;
    }

    public boolean hasProjectChanged(VideoProject videoProject) {
        // Public counterpart of orientationOrDurationChanged, giving the same result for the same
        // state.
        return videoProject.getOrientation() != orientation || videoProject.getPhotoDuration() != photoDuration;
    }

    private void updateWatermarkState() {
        // The watermark section and field stay visible only while ShareTracker reports the
        // watermark as not removed.
        boolean enabled = !ShareTracker.isWatermarkRemoved(this);
        setWatermarkSectionsVisible(enabled);

        if (enabled) {
            // The label follows isFreeWatermarkEnabled, the same test that decides which branch
            // onClickRemoveWatermark takes.
            removeWatermarkTextView.setText(appPreferences.isFreeWatermarkEnabled() ?
                    R.string.share_remove_watermark_option :
                    R.string.settings_remove_watermark_for);
        }
    }

    private void setWatermarkSectionsVisible(boolean visible) {
        sectionWatermarkView.setVisibility(visible ? View.VISIBLE : View.GONE);
        fieldWatermarkView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
