package com.brirotro.staryoutube.video.videoeditor.starvlog.db;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from one test to the next but gives each test a new application
 * and data folder: the DatabaseHelper singleton is closed and dropped after each test.
 */
public final class TestDb {

    private TestDb() {
    }

    public static void reset() throws Exception {
        Field instance = DatabaseHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        DatabaseHelper helper = (DatabaseHelper) instance.get(null);
        if (helper != null) {
            helper.close();
            instance.set(null, null);
        }
    }
}
