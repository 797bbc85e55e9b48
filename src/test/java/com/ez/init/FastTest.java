/*
 * Checks Fast's static entry points on a bare Robolectric activity. With no active network,
 * loadAndShow starts no activity. init sets the static isRemove flag only after a new-app link has
 * been stored in preferences, and DialogMoreUser's OK button then opens the store page for that
 * link. isRemove is shared static state, so tearDown clears it for the next test.
 */
package com.ez.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.ez.dialog.DialogMoreUser;
import com.ez.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FastTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Fast.isRemove = false;
    }

    @Test
    public void loadAndShowStartsNothingWithoutANetwork() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the connectivity shadow reports that there is no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        Fast.loadAndShow(activity, "activity_save");

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The link that remote config saved on an earlier run turns the new-app dialog on. */
    @Test
    public void savedNewAppLinkTurnsOnRemoveAndItsDialogOpensTheStore() {
        // The first init runs with no stored link, so the flag stays off; the second, after the
        // link is stored, turns it on.
        Fast.init(activity);
        assertFalse(Fast.isRemove);

        PreferencesUtils.setLinkAppNew(activity, "com.example.newapp");
        Fast.init(activity);
        assertTrue(Fast.isRemove);

        // The dialog is built on the same activity, so the intent its OK click starts is the next
        // one the activity shadow reports, and its data must be the market details URI for the
        // stored package.
        Dialog dialog = new DialogMoreUser(activity);
        dialog.show();
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.example.newapp"), store.getData());
    }
}
