package com.brirotro.staryoutube.video.videoeditor.starvlog.db;

import android.support.v4.content.FileProvider;

import com.j256.ormlite.dao.BaseDaoImpl;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from one test to the next but gives each test a new application
 * and data folder: the DatabaseHelper singleton is closed and dropped after each test. ORMLite's
 * object cache is process-wide too: rows a test left cached (clips and frames that the editor
 * still holds) would come back, bound to the closed database, for the same ids in the next test.
 * FileProvider caches its roots, which name the data folder of the test that first shared a file.
 * Butter Knife's click debounce is one static flag, set again by a posted runnable: a test that
 * ended right after a click would leave it off, and the next test's taps would be ignored.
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
        BaseDaoImpl.clearAllInternalObjectCaches();
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
    }
}
