/*
 * Checks the upgrade from schema version 3: a main.db is written by hand with a version 3
 * subtitle_data table and one row, then DatabaseHelper opens it and must bring it to version 4.
 * The old text must survive, and the added style columns must read their defaults.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbMigrationTest {

    @After
    public void tearDown() throws Exception {
        TestDb.reset();
    }

    @Test
    public void versionThreeTextsGetTheNewStyleColumnsWithTheirDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh test data folder may not have the databases folder yet, and SQLite can't create
        // a file in a missing folder.
        app.getDatabasePath("main.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("main.db"), null);
        old.execSQL("CREATE TABLE `subtitle_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `text` VARCHAR)");
        old.execSQL("INSERT INTO `subtitle_data` (`text`) VALUES ('hello')");
        // The version must be 3 and the file closed before the helper opens it, so that it
        // upgrades the existing table instead of creating one.
        old.setVersion(3);
        old.close();

        SQLiteDatabase db = DatabaseHelper.getInstance(app).getWritableDatabase();

        assertEquals(4, db.getVersion());
        try (Cursor cursor = db.rawQuery("SELECT `text`, `filled`, `effect_strength`, `effect_color`, `animation`"
                + " FROM `subtitle_data`", null)) {
            cursor.moveToFirst();
            assertEquals("hello", cursor.getString(0));
            assertEquals(0, cursor.getInt(1));
            assertEquals(0.5f, cursor.getFloat(2), 0f);
            // As a Java int, 0xFF000000 is negative, which matches what getInt returns for the
            // stored value.
            assertEquals(0xFF000000, cursor.getInt(3));
            assertEquals(0, cursor.getInt(4));
        }
    }
}
