/*
 * Checks the older rating prompt on a plain themed activity. The test presses its neutral button,
 * then checks three things: a view intent for this package's store page was started, the
 * preference asking for the prompt was cleared, and a second request returns null instead of a
 * dialog.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperRatingTest {

    @After
    public void tearDown() throws Exception {
        // The answer is kept in the app's stored state, so clearing it keeps later tests from
        // starting with the prompt already answered.
        TestDb.reset();
    }

    /** The older prompt opens the store on "five stars" and is not asked again after an answer. */
    @Test
    public void ratingPromptIsShownUntilAnswered() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The theme is set on the activity before setup() creates it, so the support AlertDialog
        // is inflated with the app theme.
        controller.get().setTheme(R.style.AppTheme);
        Activity activity = controller.setup().get();

        // The cast to the support AlertDialog gives access to getButton for pressing the neutral
        // button.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) DialogHelper.showRatingDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getData().toString());
        assertFalse(BriroTroApp.from(activity).getPreferences().isRateAppDialogNeeded());
        // Once isRateAppDialogNeeded is false, showRatingDialog shows nothing and returns null.
        assertNull(DialogHelper.showRatingDialog(activity));
    }
}
