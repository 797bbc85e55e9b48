/*
 * Drives the Vimeo upload dialog from start to finish under Robolectric. setUp starts a local
 * server, points the app's "vimeo_api_base_url" preference at it, writes seeded random bytes to an
 * mp4 in the cache directory, and shows the dialog for that path. Each test registers an account
 * with a given amount of free space, then fills and posts the form through post(). It reads the
 * outcome through awaitMessage(), which polls the main looper until an alert appears. Assertions
 * compare the bytes the server stored with the written array, so the dialog must upload the file
 * unchanged.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.social.vimeo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import vimeo.VimeoStandIn;

/**
 * The Vimeo dialog shown over a plain activity, as the save screen shows it, uploading to the Vimeo
 * stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class VimeoDialogFragmentTest {

    /**
     * The account address that tests register on the server and type into the dialog.
     */
    private static final String EMAIL = "ann@example.com";

    private VimeoStandIn vimeo;
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private byte[] video;
    private VimeoDialogFragment fragment;

    @Before
    public void setUp() throws Exception {
        // A new server is created for each test and stopped in tearDown, so accounts and uploads
        // never carry over between tests.
        vimeo = new VimeoStandIn(0);
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup() runs onCreate, so the views created
        // there are inflated with it.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        // commit() writes the value before returning, so the dialog's requests already go to the
        // local server when a test posts.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("vimeo_api_base_url", vimeo.baseUrl()).commit();

        // 300 * 1024 = 307,200 bytes. The fixed seed 7 gives the same content on every run, and
        // the free-space test allows exactly one byte fewer than this length.
        video = new byte[300 * 1024];
        new Random(7).nextBytes(video);
        File file = new File(activity.getCacheDir(), "export.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(video);
        }
        // The fragment receives only the file path and reads the file itself when it uploads.
        fragment = VimeoDialogFragment.newInstance(file.getPath());
        fragment.show(activity.getSupportFragmentManager(), "vimeo");
        // Idling the main looper runs the pending show transaction, so getDialog() is non-null
        // when a test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        vimeo.stop();
        TestDb.reset();
    }

    private void post(String email, String password) {
        // Text is set directly on the live dialog's fields and the button is clicked, with no
        // keyboard or focus events involved.
        Dialog dialog = fragment.getDialog();
        ((EditText) dialog.findViewById(R.id.dialog_vimeo_email_edit_text)).setText(email);
        ((EditText) dialog.findViewById(R.id.dialog_vimeo_password_edit_text)).setText(password);
        dialog.findViewById(R.id.dialog_vimeo_post_button).performClick();
    }

    /** The message of the first alert that the dialog shows, waiting up to 10 s for the upload. */
    private String awaitMessage() throws InterruptedException {
        // The loop alternates draining the main looper with a 20 ms sleep, so work that finishes
        // elsewhere can post its result and have it shown. It gives up after 10,000 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // The type check uses the support-library AlertDialog, which the framework
            // ProgressDialog does not extend, so the progress dialog is never mistaken for the
            // message.
            if (latest instanceof AlertDialog && latest.isShowing()) {
                return ((TextView) latest.findViewById(android.R.id.message)).getText().toString();
            }
            Thread.sleep(20);
        }
        // fail() throws, so the return below only satisfies the compiler.
        fail("no message shown");
        return null;
    }

    private ProgressDialog progressDialog() {
        // Every dialog shown during the test is searched, not just the latest, because the final
        // alert replaces the progress dialog as latest. A null result means no progress dialog was
        // ever shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                return (ProgressDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void uploadsTheFileAndReportsItComplete() throws Exception {
        vimeo.addAccount(EMAIL, "secret", 10_000_000);

        post(EMAIL, "secret");

        assertEquals(activity.getString(R.string.share_video_uploaded), awaitMessage());
        assertEquals(1, vimeo.videos(EMAIL).size());
        assertArrayEquals(video, vimeo.videos(EMAIL).get(0));
        // Progress of 100 shows the bar was driven to completion, and isAdded false shows the
        // fragment dismissed itself afterwards.
        assertEquals(100, progressDialog().getProgress());
        assertFalse(fragment.isAdded());
    }

    /** A rotation recreates the dialog, which still uploads the file it was opened for. */
    @Test
    public void uploadsTheFileAfterTheScreenIsRecreated() throws Exception {
        vimeo.addAccount(EMAIL, "secret", 10_000_000);
        // recreate() destroys and rebuilds the activity, leaving the old fragment reference stale,
        // so the fragment is looked up again by the "vimeo" tag used in setUp.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (VimeoDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("vimeo");

        post(EMAIL, "secret");

        assertEquals(activity.getString(R.string.share_video_uploaded), awaitMessage());
        assertArrayEquals(video, vimeo.videos(EMAIL).get(0));
    }

    @Test
    public void refusesAnEmptyEmailWithoutCallingVimeo() throws Exception {
        vimeo.addAccount(EMAIL, "secret", 10_000_000);

        // Three spaces count as empty, so the email must be trimmed before the emptiness check.
        post("   ", "secret");

        assertEquals(activity.getString(R.string.share_email_can_not_be_empty), awaitMessage());
        assertTrue(fragment.getDialog().findViewById(R.id.dialog_vimeo_email_edit_text).hasFocus());
        // With no progress dialog and no stored video, the check must run before any request is
        // sent.
        assertEquals(null, progressDialog());
        assertTrue(vimeo.videos(EMAIL).isEmpty());
    }

    /** A refused login shows the server's reason, and nothing is uploaded. */
    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        vimeo.addAccount(EMAIL, "secret", 10_000_000);

        post(EMAIL, "guess");

        // The literal text is the reason the server returned, shown unchanged.
        assertEquals("wrong e-mail or password", awaitMessage());
        assertTrue(vimeo.videos(EMAIL).isEmpty());
    }

    @Test
    public void fileLargerThanTheFreeSpaceIsNotUploaded() throws Exception {
        // Free space of 307,199 bytes against a 307,200-byte file, so the size check must compare
        // against the exact length.
        vimeo.addAccount(EMAIL, "secret", video.length - 1);

        post(EMAIL, "secret");

        assertEquals(activity.getString(R.string.share_vimeo_doesnot_have_enough_space_for_your_file_uploading),
                awaitMessage());
        assertTrue(vimeo.videos(EMAIL).isEmpty());
    }
}
