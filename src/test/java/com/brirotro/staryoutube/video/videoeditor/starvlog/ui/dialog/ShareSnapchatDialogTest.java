/*
 * Covers the share dialog's posting path from start to finish on an AppCompat activity. The test
 * types a username and password and presses share, which leads, after work on a background thread,
 * to a sign-in dialog. It fills that in and submits, then waits for an AlertDialog whose message
 * should be the "unavailable" text. awaitDialog keeps idling the main looper and polling the
 * latest dialog, because the dialogs appear only after that background work posts back.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Snapchat share: Snapchat and Google sign-in can't be had, so posting ends in the
 * "unavailable" message.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSnapchatDialogTest {

    @After
    public void tearDown() throws Exception {
        // Resets the test database after the test so stored state does not leak into other tests.
        TestDb.reset();
    }

    /** The latest shown dialog of the type that holds the view, waiting up to 10 s for the background task. */
    private static Dialog awaitDialog(Class<? extends Dialog> type, int viewId) throws InterruptedException {
        // Uses wall-clock time with real sleeps, so a dialog that never appears fails after about
        // ten seconds instead of hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // The dialog must be of the type, still showing and must contain the view. This skips
            // the earlier dialogs that are still the latest while the task runs.
            if (type.isInstance(latest) && latest.isShowing() && latest.findViewById(viewId) != null) {
                return latest;
            }
            Thread.sleep(20);
        }
        fail("no dialog with the view");
        // fail throws, so this return is never reached; it only satisfies the compiler.
        return null;
    }

    @Test
    public void postingEndsInTheUnavailableMessage() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() creates the activity, so the dialog fragment's views are
        // inflated with it.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        // The dialog is created with a null argument and is shown through the support fragment
        // manager. After the idle, its view exists for the lookups below.
        ShareSnapchatDialog share = ShareSnapchatDialog.newInstance(null);
        share.show(activity.getSupportFragmentManager(), "snapchat");
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) share.getView().findViewById(R.id.etDialogUsername)).setText("ann");
        ((EditText) share.getView().findViewById(R.id.etDialogPass)).setText("secret");
        share.getView().findViewById(R.id.bSharePost).performClick();
        // Pressing share runs work off the main thread, so the sign-in dialog is awaited rather
        // than looked up at once.
        Dialog google = awaitDialog(Dialog.class, R.id.etGoogleLoginEmail);
        ((EditText) google.findViewById(R.id.etGoogleLoginEmail)).setText("ann@example.com");
        ((EditText) google.findViewById(R.id.etGoogleLoginPassword)).setText("secret");
        google.findViewById(R.id.bGoogleLoginSubmit).performClick();

        // The waited-for AlertDialog is the one that holds the system message view, the last step
        // of this flow.
        TextView message = (TextView) awaitDialog(AlertDialog.class, android.R.id.message).findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.share_snapchat_unavailable_message), message.getText().toString());
    }
}
