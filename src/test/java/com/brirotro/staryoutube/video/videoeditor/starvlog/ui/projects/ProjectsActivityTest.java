/*
 * Drives the projects home screen under Robolectric against the app's real database. Helpers save
 * VideoProject rows through the DAO, start the activity and idle the main looper until the list
 * adapter holds the expected count, then lay the RecyclerView out so view holders exist for title
 * lookups and taps. Tests cover newest-first order, the interstitial launched on start, the editor
 * opened when nothing is saved, the screens the row buttons start, and the menu's rename,
 * duplicate and delete paths. Rows saved by a test stay until tearDown resets the test database.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.screen.MovieMakerActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle.ChooseStyleActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo.EditVideoActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save.SaveVideoActivity;
import com.ez.ads.FullAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The home screen as the launcher opens it, with storage permission granted, used through its
 * rows, buttons and the project menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectsActivityTest {

    private Application app;
    /**
     * Shared database helper from getInstance. saveProject, savedProjects and storedTitle all go
     * through its video project DAO, so the test and the activity see the same rows.
     */
    private DatabaseHelper helper;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before any activity is built, so the screen under
        // test has storage access from its first lifecycle call.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        helper = DatabaseHelper.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        // Runs the shared reset after every test. The exact counts awaited by start(rows) and read
        // from savedProjects assume a store holding only the rows the current test saved.
        TestDb.reset();
    }

    /**
     * Inserts a project with only a title and a date. The tests rely on create() giving the
     * project its id, as read later through getId(). The date is milliseconds since the epoch, so
     * 3000000L sorts after 1000000L.
     */
    private VideoProject saveProject(String title, long date) throws Exception {
        VideoProject project = new VideoProject();
        project.setTitle(title);
        project.setDate(new Date(date));
        // create() writes through the DAO attached to the entity, so the DAO is set first.
        project.setDao(helper.videoProjectDao().getDao());
        project.create();
        return project;
    }

    private List<VideoProject> savedProjects() throws Exception {
        return helper.videoProjectDao().getDao().queryForAll();
    }

    /**
     * Wraps the checked DAO exception in a RuntimeException so this can be called from a
     * BooleanSupplier lambda in waitFor, which cannot throw checked exceptions.
     */
    private String storedTitle(int id) {
        try {
            return helper.videoProjectDao().getDao().queryForId(id).getTitle();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Polls the condition for up to 10 seconds of wall time. Between checks it idles the main
     * looper so work posted from other threads is delivered, and it sleeps 10 ms so those threads
     * get time to run. On timeout the test fails with the description. The last idle flushes
     * whatever the final check left queued.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the activity with setup(), which runs create, start and resume, and waits until the
     * adapter reports exactly the expected row count. It then measures the list and lays it out at
     * 1080 by 4000 pixels so that every row these tests use has a bound view holder.
     * findViewHolderForAdapterPosition returns null for a position that was never laid out.
     */
    private ProjectsActivity start(int rows) {
        ProjectsActivity activity = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lvProjectsList);
        // The count must match exactly, so a leftover row from another test makes this wait time
        // out.
        waitFor(rows + " rows", () -> list.getAdapter().getItemCount() == rows);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return activity;
    }

    private static String titleAt(ProjectsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.lvProjectsList);
        // The holder depends on start() having laid the list out. A position with no bound view
        // gives null here.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.project_item_title_text_view)).getText().toString();
    }

    /** Taps a row, then one of the buttons the selected row shows. */
    private static void tapRowButton(ProjectsActivity activity, int position, int buttonId) {
        RecyclerView list = activity.findViewById(R.id.lvProjectsList);
        // The first click selects the row, and the idle delivers that click's effects.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Laying out again makes the holder show the selected state before its button is looked up
        // and clicked.
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the menu of the row and taps one of its entries. */
    private static void tapMenu(ProjectsActivity activity, int position, int entryId) {
        // The menu button opens itemMenuDialog on the activity, and the entry ids are found in
        // that dialog's view. The final idle lets the entry's action post its dialog or database
        // work.
        tapRowButton(activity, position, R.id.project_item_menu_button);
        activity.itemMenuDialog.getView().findViewById(entryId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Rows are saved out of date order (1000000, 3000000, then 2000000 ms), so a list shown in
     * insertion order would fail. The expected order is by descending date.
     */
    @Test
    public void startListsTheSavedProjectsNewestFirst() throws Exception {
        saveProject("Older", 1000000L);
        saveProject("Newest", 3000000L);
        saveProject("Middle", 2000000L);

        ProjectsActivity activity = start(3);

        assertEquals("Newest", titleAt(activity, 0));
        assertEquals("Middle", titleAt(activity, 1));
        assertEquals("Older", titleAt(activity, 2));
    }

    /**
     * With one saved project, starting the home screen launches the ad activity. The test then
     * builds that ad activity from the captured intent, to check that closing it leaves the home
     * screen running and its list still bound.
     */
    @Test
    public void interstitialOfTheHomeScreenClosesAndLeavesItWorking() throws Exception {
        saveProject("Trip", 1000000L);
        ProjectsActivity home = start(1);
        Intent ads = shadowOf(home).getNextStartedActivity();
        assertEquals(FullAds.class.getName(), ads.getComponent().getClassName());

        // With a network the ad screen resumes, then pauses as it closes.
        ActivityController<FullAds> screen = Robolectric.buildActivity(FullAds.class, ads).setup();
        // The isFinishing checks below come straight after this pause with no looper idle, so the
        // ad screen must ask to finish during the pause itself.
        screen.pause();

        assertTrue(screen.get().isFinishing());
        assertFalse(home.isFinishing());
        assertEquals("Trip", titleAt(home, 0));
    }

    @Test
    public void startWithNoProjectOpensTheEditorOnANewProject() {
        // Built directly rather than through start(), because with no rows there is no row count
        // to wait for. The test waits instead for the activity to start another screen.
        ProjectsActivity activity = Robolectric.buildActivity(ProjectsActivity.class).setup().get();

        waitFor("the editor", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), editor.getComponent().getClassName());
        // Reading 0 rather than the -1 fallback shows the extra was put in the intent. 0 is the id
        // the editor is opened on when nothing is saved.
        assertEquals(0, editor.getIntExtra("video_id", -1));
    }

    @Test
    public void rowButtonsOpenTheEditorTheSaveScreenAndTheStyleChooser() throws Exception {
        VideoProject project = saveProject("Trip", 1000000L);
        ProjectsActivity activity = start(1);

        tapRowButton(activity, 0, R.id.project_item_play_button);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), editor.getComponent().getClassName());
        // The editor intent carries the tapped row's saved id, not the 0 used for a new project.
        assertEquals(project.getId(), editor.getIntExtra("video_id", -1));

        tapRowButton(activity, 0, R.id.project_item_edit_button);
        assertEquals(SaveVideoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tapRowButton(activity, 0, R.id.project_item_send_button);
        assertEquals(ChooseStyleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The studio button belongs to the activity rather than a row, so it is clicked without
        // selecting anything.
        activity.findViewById(R.id.projects_my_studio_button).performClick();
        assertEquals(MovieMakerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The rename field caps its input. A longer text is cut to 26 characters, which the first
     * setText checks before the real title is entered. The two waits check the stored title first,
     * then the row shown in the list.
     */
    @Test
    public void renameSavesTheNewTitle() throws Exception {
        VideoProject project = saveProject("Trip", 1000000L);
        ProjectsActivity activity = start(1);

        tapMenu(activity, 0, R.id.project_item_menu_edit_title_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.single_field_dialog_edit_text);
        field.setText("A title much longer than twenty-six characters");
        assertEquals(26, field.getText().length());
        field.setText("Summer holiday");
        dialog.findViewById(R.id.single_field_dialog_done_button).performClick();

        waitFor("the new title", () -> "Summer holiday".equals(storedTitle(project.getId())));
        waitFor("the renamed row", () -> "Summer holiday".equals(titleAt(activity, 0)));
    }

    /**
     * The wait is on the adapter count, and the database is then checked to hold two rows. The
     * copy sits at position 0, with " -copy" added to the original title.
     */
    @Test
    public void duplicateAddsACopy() throws Exception {
        saveProject("Trip", 1000000L);
        ProjectsActivity activity = start(1);

        tapMenu(activity, 0, R.id.project_item_menu_duplicate_button);

        waitFor("the copy", () -> activity.projectsAdapter.getItemCount() == 2);
        assertEquals(2, savedProjects().size());
        assertEquals("Trip -copy", titleAt(activity, 0));
    }

    /**
     * "Doomed" has the later date, so it sits at position 0 and is the row whose menu is used.
     * Only the positive button of the confirm dialog carries out the delete.
     */
    @Test
    public void deleteAfterTheConfirmRemovesTheProject() throws Exception {
        saveProject("Keep", 1000000L);
        VideoProject doomed = saveProject("Doomed", 2000000L);
        ProjectsActivity activity = start(2);

        tapMenu(activity, 0, R.id.project_item_menu_delete_button);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor("one row", () -> activity.projectsAdapter.getItemCount() == 1);
        List<VideoProject> left = savedProjects();
        assertEquals(1, left.size());
        assertEquals("Keep", left.get(0).getTitle());
        // Ids are compared as well as titles, so the remaining row must be the other saved
        // project, not "Doomed" with a changed title.
        assertTrue(doomed.getId() != left.get(0).getId());
        assertEquals("Keep", titleAt(activity, 0));
    }
}
