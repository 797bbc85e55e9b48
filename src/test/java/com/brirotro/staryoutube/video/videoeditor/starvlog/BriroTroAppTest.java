/*
 * Checks app startup under Robolectric: the application registers itself as the singleton, sets
 * the projects folder under its files dir, and DatabaseHelper opens main.db with exactly the six
 * app tables at schema version 4.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Robolectric creates the manifest's application and runs attachBaseContext and onCreate, as
 * Android does when the process starts.
 */
@RunWith(RobolectricTestRunner.class)
public class BriroTroAppTest {

    @After
    public void tearDown() throws Exception {
        // Closes and drops the helper singleton and the static caches, so the next test opens a
        // database in its own data folder.
        TestDb.reset();
    }

    @Test
    public void startsAndOpensMainDbWithItsSixTables() {
        BriroTroApp app = (BriroTroApp) RuntimeEnvironment.getApplication();
        assertSame(app, BriroTroApp.getInstance());
        // projectsFolder is static, so it must name this test's files dir, not that of an earlier
        // test.
        assertEquals(app.getFilesDir().getAbsolutePath() + "/projects", BriroTroApp.PathConfig.projectsFolder);

        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        assertEquals(app.getDatabasePath("main.db").getAbsolutePath(), db.getPath());
        Set<String> tables = new HashSet<>();
        // android_metadata is Android's own table and sqlite_sequence exists only because of
        // AUTOINCREMENT, so both are left out to compare just the app's tables.
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence')", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        // Set equality: an extra or missing table fails, and order doesn't matter.
        assertEquals(new HashSet<>(Arrays.asList("video_projects", "video_clips", "video_frame",
                "subtitle_data", "audio_data", "video_project_info")), tables);
        assertEquals(4, db.getVersion());
    }
}
