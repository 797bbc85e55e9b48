/*
 * Checks that NoIdCursorWrapper resolves a lookup of _id to the column it was given, here id, when
 * the query has no _id column. A query that already has _id keeps its own, and an unknown name
 * still throws.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The plain Application replaces the app's own application class, so no startup runs and no
 * database singleton is left to reset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoIdCursorWrapperTest {

    @Test
    public void aliasesIdOnlyWhereNoRealIdColumnStands() {
        // A null path gives an in-memory database, so there is no file to clean up.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video_projects (title TEXT, id INTEGER PRIMARY KEY)");
        db.execSQL("INSERT INTO video_projects (title, id) VALUES ('a', 7)");
        Cursor projects = new NoIdCursorWrapper(db.rawQuery("SELECT title, id FROM video_projects", null), "id");
        // id is the second column selected, so _id resolves to index 1.
        assertEquals(1, projects.getColumnIndexOrThrow("_id"));
        projects.moveToFirst();
        assertEquals(7, projects.getInt(projects.getColumnIndexOrThrow("_id")));

        Cursor withRealId = new NoIdCursorWrapper(db.rawQuery("SELECT id AS _id, title, id FROM video_projects", null), "id");
        // The real _id at index 0 is found, not the alias to id at index 2.
        assertEquals(0, withRealId.getColumnIndex("_id"));
        try {
            projects.getColumnIndexOrThrow("missing");
            throw new AssertionError("an unknown column must still fail");
        } catch (IllegalArgumentException expected) {
        }
    }
}
