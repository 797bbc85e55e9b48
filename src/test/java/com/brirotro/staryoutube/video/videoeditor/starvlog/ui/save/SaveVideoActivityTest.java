/*
 * Exercises the save and share screen on a project from TestProjects, opened with the same intent
 * factory its callers use. Exports are captured rather than run: the AsyncTask executor hands each
 * runnable to a list, and a test either runs one by hand or reads the presenter's current export
 * and queue. A finished export is simulated by calling the task's private callback through
 * reflection. Registered storage stats let the free-space check pass. Tests cover the share grid
 * and the 1080p gate, e-mail sharing by content URI, a failed export, a missing target app, and
 * splitting a long project into story chunks.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestProjects;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.AdProgressDialog;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.BlendMode;
import unnamed.ExportEvents;
import unnamed.ExportTask;
import unnamed.VideoTheme;

/**
 * The save screen opened for the editor's project, as choose-style's share button opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveVideoActivityTest {

    private Application app;
    /** The exports started, held until a test runs them. */
    private final List<Runnable> exports = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every submitted AsyncTask is stored instead of executed, so an export stays pending
        // until a test calls run(). This keeps currentExport set for the tests that inspect it.
        ShadowPausedAsyncTask.overrideExecutor(exports::add);
        // Room for any export, so the free-space check lets it through.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    @After
    public void tearDown() throws Exception {
        // The executor override and the editor session are static, so both are reset along with
        // the database.
        ShadowPausedAsyncTask.reset();
        EditorSession.getInstance().clearSession(app);
        TestDb.reset();
    }

    private SaveVideoActivity open(VideoProject project) {
        SaveVideoActivity activity = Robolectric.buildActivity(SaveVideoActivity.class,
                SaveVideoActivity.createIntent(app, project.getId(), VideoTheme.NONE, BlendMode.NORMAL, 1f))
                .setup().get();
        // Idling lets the screen's opening work run, including the interstitial start. That start
        // is then cleared, so getNextStartedActivity in each test sees only what the test's own
        // taps start.
        idle();
        // The interstitial the screen shows on opening.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a share target of the grid. */
    private static void tapTarget(SaveVideoActivity activity, int position) {
        // A null view is enough for the grid's click, and the position also serves as the item id.
        activity.appsGrid.performItemClick(null, position, position);
        idle();
    }

    /** Stands in for the engine: the running export reports its finished file. */
    private static void finishExport(ExportTask export, int shareMethod, String path) throws Exception {
        // The callback is read from ExportTask's private field and called with a share method and
        // a file path, which is how the screen learns the export is done. The idle then delivers
        // the screen's response.
        Field callback = ExportTask.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((ExportEvents.ExportCallback) callback.get(export)).onResult(shareMethod, path);
        idle();
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String messageOf(AlertDialog dialog) {
        // An AlertDialog keeps its message text in the standard android.R.id.message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void savedProjectShowsNineShareTargetsAndLocks1080pForFreeUsers() throws Exception {
        SaveVideoActivity activity = open(TestProjects.current(app, 3000));

        assertFalse(activity.isFinishing());
        assertEquals(9, activity.appsGrid.getAdapter().getCount());
        String[] names = {"Vimeo", "Instagram", "Snapchat", "Facebook", "Messenger", "YouTube",
                "musical.ly", "E-mail", "GIF"};
        for (int i = 0; i < names.length; i++) {
            View item = activity.appsGrid.getAdapter().getView(i, null, activity.appsGrid);
            assertEquals(names[i], ((TextView) item.findViewById(R.id.item_share_appname)).getText().toString());
        }

        // The pro gate: a free user cannot pick 1080p; 720p stays chosen.
        activity.findViewById(R.id.savevideo_export_settings).performClick();
        View rows = activity.resolutionOptions.findViewById(R.id.collpsable_title_items_container);
        ((android.view.ViewGroup) rows).getChildAt(0).performClick();
        assertEquals(1, activity.resolutionOptions.getSelectedItemPosition());
    }

    @Test
    public void emailOfFinishedExportStartsSendChooserWithTheFilesContentUri() throws Exception {
        SaveVideoActivity activity = open(TestProjects.current(app, 3000));
        // An e-mail app answers mailto: links.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);

        // Position 7 is the e-mail target. Tapping it starts an export that the captured executor
        // keeps pending.
        tapTarget(activity, 7);
        ExportTask export = activity.presenter.currentExport;
        assertNotNull(export);

        File video = new File(app.getFilesDir(), "export.mp4");
        // The file is created, empty, in the app's files directory before the result is delivered.
        // The provider exposes that directory under the /files/ path checked below.
        video.createNewFile();
        finishExport(export, 4, video.getPath());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(mail, send.getComponent());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.brirotro.staryoutube.video.videoeditor.starvlog.provider", uri.getAuthority());
        assertEquals("/files/export.mp4", uri.getPath());
    }

    @Test
    public void failedExportClosesItsProgressFreesTheButtonsAndSaysSo() throws Exception {
        SaveVideoActivity activity = open(TestProjects.current(app, 3000));
        activity.gallerySaveButton.performClick();
        idle();
        assertFalse(activity.gallerySaveButton.isEnabled());

        // The engine runs and fails: there is no encoder under Robolectric.
        exports.remove(0).run();
        idle();

        assertNull(activity.presenter.currentExport);
        assertTrue(activity.gallerySaveButton.isEnabled());
        assertTrue(activity.appsGrid.isEnabled());
        // Every dialog shown during the test is checked, because the progress dialog need not be
        // the latest one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof AdProgressDialog && dialog.isShowing());
        }
        assertEquals(app.getString(R.string.technical_error), messageOf(latestAlert()));
    }

    @Test
    public void missingAppShowsNotInstalledMessageAndStartsNothingUntilDownloadIsChosen() throws Exception {
        SaveVideoActivity activity = open(TestProjects.current(app, 3000));

        tapTarget(activity, 1);

        assertNull(activity.presenter.currentExport);
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = latestAlert();
        assertTrue(dialog.isShowing());
        assertEquals("Install Instagram to share your video there.", messageOf(dialog));

        // Download leads to the app's store page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.instagram.android"), store.getData());
    }

    @Test
    public void storyCutSplits45sProjectIntoTenSecondChunksWithShortTailKept() throws Exception {
        SaveVideoActivity activity = open(TestProjects.current(app, 45000));
        activity.storyCutOptions.setSelectedItemPosition(1);

        activity.gallerySaveButton.performClick();
        idle();

        SaveVideoPresenter.ExportQueue queue = activity.presenter.exportQueue;
        assertEquals(5, queue.chunkCount);
        // The first chunk runs; the other four wait in order.
        assertEquals(4, queue.pendingChunks.size());
        long[][] expected = {{0, 10000}, {10000, 20000}, {20000, 30000}, {30000, 40000}, {40000, 45000}};
        for (int i = 0; i < expected.length; i++) {
            // Chunk 0 is the one running. Chunk i, for i of 1 or more, sits at index i - 1 of the
            // pending list.
            ExportTask chunk = i == 0 ? queue.currentChunk : queue.pendingChunks.get(i - 1);
            assertEquals(i, chunk.getChunkIndex());
            assertEquals(expected[i][0], longField(chunk, "startFrame"));
            assertEquals(expected[i][1], longField(chunk, "endFrame"));
        }
        // A chunked story locks the targets that take one file.
        assertTrue(((ShareAppAdapter) activity.appsGrid.getAdapter()).isLocked(7));
    }

    /**
     * Reads a private long field of ExportTask by reflection. The chunk tests read the chunk
     * bounds this way.
     */
    private static long longField(ExportTask task, String name) throws Exception {
        Field field = ExportTask.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getLong(task);
    }
}
