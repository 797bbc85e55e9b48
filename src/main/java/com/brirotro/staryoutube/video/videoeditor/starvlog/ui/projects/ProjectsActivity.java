/*
 * Shows the saved video projects, newest first, through loader 0, which queries the database and
 * hands a cursor to ProjectsListAdapter in ProjectsRecyclerView. onCreate wires the list, the
 * adapter listeners, the presenter and the billing sync, then starts the loader, and onResume
 * restarts it so the list is queried again whenever the screen returns. Storage permission gates
 * the list: onLoadFinished asks for it, onRequestPermissionsResult records a refusal, and onResume
 * then swaps in the permission panel. Several actions read the adapter's selected project and lead
 * to dialogs, to tasks posted through MainThreadPoster, or to the editor via EditorSession and
 * EditNavigator.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import android.app.LoaderManager;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ez.init.Fast;
import com.ez.native_banner.AdsConfig;
import com.j256.ormlite.stmt.PreparedQuery;
import com.brirotro.staryoutube.video.videoeditor.starvlog.AppPreferences;
import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.CursorBuilder;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.ToolsAll;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.screen.ActionMain;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.screen.MovieMakerActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.FragmentStateActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter.ProjectsListAdapter;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

import java.sql.SQLException;

import unnamed.BlendMode;
import unnamed.PermissionUtils;
import unnamed.EditNavigator;
import unnamed.MainThreadPoster;
import unnamed.DatabaseInitializer;
import unnamed.ProjectSync;
import unnamed.ThreadExecutor;
import unnamed.BillingManager;
import unnamed.InventoryCallback;
import unnamed.VideoTheme;
import unnamed.Logger;

public class ProjectsActivity extends FragmentStateActivity	 implements LoaderManager.LoaderCallbacks<Cursor>{

    /**
     * Also used as the log tag by ProjectsAdsCallback.
     */
    static final String TAG = "ProjectsActivity";

    ViewGroup adLayout;
    ProjectsRecyclerView projectsRecyclerView;
    View mEnablePermissionsView;
    View mCreateNewProjectButton;

    AppPreferences appComponent;
    ProjectSync projectSync;
    ProjectsListAdapter projectsAdapter;
    ProjectItemMenuDialog itemMenuDialog;

    /**
     * Kept from onCreateLoader so that onLoadFinished and onLoaderReset pass the same query to the
     * adapter.
     */
    private PreparedQuery<VideoProject> projectQuery;
    private ProjectsPresenter projectManager;
    /**
     * Set when the storage request is refused. It stops onLoadFinished from asking again and makes
     * onResume show the permission panel until hasStoragePermissions reports a grant.
     */
    private boolean permissionsDenied;
    /**
     * False until the first finished load. After that, an empty result closes the screen instead
     * of starting a new project.
     */
    boolean hasLoadedData;
    /**
     * Time in milliseconds of the last back press that showed the dialog. It starts at 0, so a
     * first press shows the dialog.
     */
    public long back_pressed;

    /**
     * Starts a new project the same way the empty-list case does, but passes userInteraction as
     * false.
     */
    private void createNewProject() {
        reloadProjects(false);
    }

    private void initDatabase() {
        // A failed initialization is only logged, and onCreate carries on.
        try {
            DatabaseInitializer.initialize();
        } catch (SQLException e) {
            Logger.error(e.toString());
        }
    }


    final void deleteProject() {
        Logger.debug("Run deleting project");
        MainThreadPoster.post(new DeleteProjectTask(this, this));
    }

    final void exportProject() {
        VideoProject project = projectsAdapter.getSelectedProject();
        // With no selection, nothing is copied. onProjectCopied is the method that clears the
        // selection and reloads the list.
        if (project == null) return;
        projectManager.copyProject(project);
    }

    final void editProjectTitle() {
        final VideoProject project = projectsAdapter.getSelectedProject();
        if (project == null) return;
        // The lambda sets the title on the in-memory project before UpdateProjectTask saves it.
        // That task's result restarts loader 0, so the list shows the new title.
        DialogHelper.showInputDialog(ProjectsActivity.this,
                getString(R.string.edit_project_field_dialog_title),
                getString(R.string.project_title_placeholder),
                project.getTitle(),
                26,
                input -> {
                    project.setTitle(input);
                    Logger.debug("set title %s", input);
                    MainThreadPoster.post(new UpdateProjectTask(ProjectsActivity.this, project));
                    return true;
                });
    }

    /**
     * When the activity is not the root of its task, it finishes and onCreate returns before any
     * setup. This is why onDestroy null-checks projectSync and projectManager.
     */
    private boolean finishIfNotRoot() {
        if (!isTaskRoot()) {
            finish();
            return true;
        }
        return false;
    }

    private InventoryCallback createSyncCallback() {
        return new ProjectsResultListener(this);
    }

    /**
     * Created on first use and then reused, so every more-tap shows the same fragment with the
     * same ProjectMenuCallback. ProjectsAdapterListener skips show() while the fragment is already
     * added.
     */
    final ProjectItemMenuDialog getItemMenuDialog() {
        if (itemMenuDialog == null) {
            itemMenuDialog = new ProjectItemMenuDialog();
            itemMenuDialog.setListener(new ProjectMenuCallback(this));
        }
        return itemMenuDialog;
    }

    /**
     * The install flag and version upgrade are applied before isOldUser() is read, so the check
     * sees the updated preferences. For old users, BackupManager.dataChanged() asks Android to
     * schedule a backup of the app's data.
     */
    private void restoreBackup() {
        PermissionUtils.updateInstallFlag(this, appComponent);
        PermissionUtils.applyVersionUpgrade(appComponent);

        Logger.info("=== RESTORE: isOldUser=%s", appComponent.isOldUser());
        if (appComponent.isOldUser()) {
            BackupManager manager = new BackupManager(this);
            manager.dataChanged();
        }
    }

    /**
     * Hides the permission panel and re-enables the new-project button, the reverse of
     * showPermissionsRequest.
     */
    private void showProjectsList() {
        mEnablePermissionsView.setVisibility(View.GONE);
        mCreateNewProjectButton.setEnabled(true);
    }

    /**
     * Returns silently with no selection. Otherwise it shows a delete/cancel dialog whose positive
     * button gets ProjectsPositiveClickListener.
     */
    final void confirmDeleteProject() {
        VideoProject project = projectsAdapter.getSelectedProject();
        if (project == null) return;

        DialogHelper.createDialogWithButtons(this,
                R.string.projects_title_delete_project,
                R.string.edit_toolbar_item_delete,
                R.string.cancel,
                getString(R.string.projects_message_delete_project),
                new ProjectsPositiveClickListener(this));
    }

    final void openSelectedProject() {
        if (projectsAdapter.getSelectedProject() == null) return;

        openProject(projectsAdapter.getSelectedProject());
    }

    /**
     * EditorSession is given the project before EditNavigator opens the editor with its id.
     * openEditor and openMainScreenFor keep the same order.
     */
    void openProject(VideoProject project) {
        EditorSession.getInstance().setCurrentProject(this, project);
        EditNavigator.openEditor(this, project.getId(), false);
    }

    /**
     * Unlike openProject, this uses the adapter's selection and passes VideoTheme.NONE,
     * BlendMode.NORMAL and 1.0F on to the editor.
     */
    final void openEditor() {
        VideoProject project = projectsAdapter.getSelectedProject();
        if (project == null) return;
        EditorSession.getInstance().setCurrentProject(this, project);
        EditNavigator.openEditor(
                this,
                project.getId(),
                VideoTheme.NONE,
                BlendMode.NORMAL,
                1.0F);
    }

    /**
     * The typed text goes to CrashReportDialogListener, which rejects blank input before sending.
     */
    final void reportCrash() {
        DialogHelper.showInputDialog(this,
                getString(R.string.crash_report_dialog_title),
                "",
                "",
                new CrashReportDialogListener(this));
    }

    /**
     * Disables the new-project button, shows the panel and attaches ProjectsClickListener to its
     * turn-on button.
     */
    private void showPermissionsRequest() {
        mCreateNewProjectButton.setEnabled(false);
        mEnablePermissionsView.setVisibility(View.VISIBLE);
        mEnablePermissionsView.findViewById(R.id.buttonPermissionsTurnOn)
                .setOnClickListener(new ProjectsClickListener(this));
    }

    /**
     * Clears the selection, then restarts loader 0 so the project list is queried again.
     */
    void onProjectCopied() {
        projectsAdapter.clearSelection();
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the request code, result code and data after the base class has handled them.
        Logger.info("facebook requestCode " + requestCode + " ; resultCode " + resultCode + " ; data " + data);
    }

    public void onClickNewProject() {
        createNewProject();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fast.loadAndShow(this, "activity_projects");
        if (finishIfNotRoot()) return;
        Logger.info("Open Projects page");

        initDatabase();
        setContentView(R.layout.activity_projects);
        AdsConfig.setBannerAds(this);
        // Fills the view fields through ProjectsActivity_ViewBinding. It has to run after
        // setContentView and before projectsRecyclerView is configured below.
        ButterKnife.bind(this);
        appComponent = BriroTroApp.from(ProjectsActivity.this)
                .getPreferences();
        projectManager = new ProjectsPresenter(new ThreadExecutor(),
                DatabaseHelper.getInstance(this),
                appComponent);
        projectManager.attachView(this);
        // A smallest screen width of 600dp or more gives a two-column grid, and anything smaller
        // gives a vertical list. For example, 720 gives the grid and 360 gives the list.
        projectsRecyclerView.setLayoutManager(
                (getResources().getConfiguration().smallestScreenWidthDp >= 600) ?
                        new GridLayoutManager(this, 2) : new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        projectsRecyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) projectsRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        projectsRecyclerView.setProjectItemTouchListener(new ProjectTouchListener(this));
        projectsAdapter = new ProjectsListAdapter(this);
        projectsAdapter.setActionListener(new ProjectsAdapterListener(this));
        projectsRecyclerView.setAdapter(projectsAdapter);
        // Id 0 is the only loader id used anywhere in this class and in UpdateProjectTask.
        getLoaderManager().initLoader(0, null, this);


        // Billing sync is connected after the list is set up, using the ProjectsResultListener
        // from createSyncCallback().
        projectSync = new BillingManager(this);
        projectSync.connect(createSyncCallback());
        restoreBackup();
        loadBannerAds();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        try {
            // orderBy with false sorts the date column in descending order, so the newest project
            // comes first.
            projectQuery = getDatabaseHelper().videoProjectDao().getDao().queryBuilder()
                    .orderBy("date", false)
                    .prepare();
            return CursorBuilder.projects(projectQuery);
        } catch (Exception e) {
            Logger.error(e);
            // On any error the failure is logged, the user is told, and no loader is returned.
            Toast.makeText(this, R.string.projects_load_error, Toast.LENGTH_LONG).show();
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // projectSync is released once and then nulled. projectManager is only detached.
        if (projectSync != null) {
            projectSync.release();
            projectSync = null;
        }
        if (projectManager != null) {
            projectManager.detachView();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor but keeps the query, so the adapter holds no rows from the reset
        // loader.
        projectsAdapter.setCursor(null, projectQuery);
    }

    @Override
    protected void onPause() {
        // Adapter playback is released before the base onPause runs.
        projectsAdapter.releasePlayback();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 3 is handled here as the storage request, and any other code goes to the
        // base class.
        if (requestCode == 3) {
            PermissionUtils.onStoragePermissionResult(this, grantResults);
            if (!PermissionUtils.isStorageGranted(grantResults)) {
                // Only a refusal is recorded. A grant is picked up in onResume through
                // hasStoragePermissions.
                permissionsDenied = true;
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A permission granted since the refusal clears the flag here, so the list is shown again.
        if (PermissionUtils.hasStoragePermissions((Context) this)) {
            permissionsDenied = false;
        }
        if (permissionsDenied) {
            showPermissionsRequest();
        } else {
            showProjectsList();
            // Restarting instead of initializing re-runs the query on every resume, so the list is
            // rebuilt from fresh rows.
            getLoaderManager().restartLoader(0, null, this);

        }
    }

    /**
     * Clears the editor session and destroys loader 0 so it sends no more results. It then opens
     * the editor with project id 0 and the given flag.
     */
    private void reloadProjects(boolean userInteraction) {
        EditorSession.getInstance().clearSession(this);

        getLoaderManager().destroyLoader(0);
        EditNavigator.openEditor(this, 0, userInteraction);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Without permission and with no recorded refusal, the permission request is made and this
        // cursor is left unused.
        if (!PermissionUtils.hasStoragePermissions((Context) this) && !permissionsDenied) {
            PermissionUtils.requestStoragePermission(this);
            return;
        }
        if (isLoadBlocked())
            return;
        // Example trace: a first load with 0 rows sets hasLoadedData and starts a new project
        // through reloadProjects(true). Any later load with 0 rows finishes the activity instead.
        if (cursor.getCount() == 0 && hasLoadedData) {
            finish();
            return;
        }
        hasLoadedData = true;

        if (cursor.getCount() == 0) {
            reloadProjects(true);
        }
        // The adapter receives the wrapped cursor together with projectQuery, and then
        // refreshSelectedProject runs. ProjectsRunnable is posted to the list 200 ms later.
        cursor = CursorBuilder.getNoIdCursor(cursor);
        projectsAdapter.setCursor(cursor, projectQuery);
        projectsAdapter.refreshSelectedProject();
        projectsRecyclerView.postDelayed(new ProjectsRunnable(this), 200L);
    }

    void openMainScreenFor(VideoProject project) {
        EditorSession.getInstance().setCurrentProject(this, project);
        EditNavigator.openMainScreen(this);
    }

    @Override
    public boolean isLowDiskCheckEnabled() {
        return false;
    }

    @Override
    public boolean isFullscreenEnabled() {
        return false;
    }

    private void clickRating(View view) {

        Toast.makeText(this, "Rating click", Toast.LENGTH_SHORT).show();
    }

    private void clickPolicy(View view) {
        Toast.makeText(this, "Policy click", Toast.LENGTH_SHORT).show();
    }

    public void clickAds(View view) {
        ActionMain.showDialogMore(this);
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms shows the dialog and stores 10000. A press at 12500 exits
        // because it is under 13000, while a press at 14000 would show the dialog again.
        if (System.currentTimeMillis() < back_pressed + 3000) {
            super.onBackPressed();
        } else {
            ActionMain.showDialogMore2(this);
            back_pressed = System.currentTimeMillis();
        }
    }

    public void clickMyStudio(View view) {
        // Opens MovieMakerActivity and does not finish this screen.
        Intent intent = new Intent(this, MovieMakerActivity.class);
        startActivity(intent);
    }


    //show banner ads
    private void loadBannerAds() {
        // The container id is looked up by resource name at runtime through ToolsAll.findViewId,
        // not through R.id.
        RelativeLayout adContainerView = findViewById(ToolsAll.findViewId(this, "projects_ad_container"));
        ActionMain.createBanner(this, adContainerView);

    }

    /**
     * Always returns false, so the check in onLoadFinished never stops a load.
     */
    private boolean isLoadBlocked() {
        return false;
    }
}
