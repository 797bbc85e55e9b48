/*
 * Drives three DialogHelper dialogs on a plain activity with the app theme, and reads back what
 * each one shows or passes to its callbacks. First, the error dialog's message is matched against
 * a string resource for each kind of exception. Second, the single-field input dialog's length cap
 * is checked, along with its rule that a validator returning false keeps it open. Third, the ad
 * unlock dialog is checked for which button reaches which listener method. Each dialog is found as
 * the latest one shown, after the main looper has been idled.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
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

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    /**
     * A new themed activity is built before each test and is the owner of every dialog shown in
     * that test.
     */
    private Activity activity;

    @Before
    public void setUp() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Dialogs may touch stored app state, so the database is reset after each test.
        TestDb.reset();
    }

    private String shownMessage() {
        // The dialog is created and shown through work posted to the main looper, so idling comes
        // first. The latest dialog is then the one just requested.
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Sub-classes of IOException keep their own messages; ENOSPC is told apart from other I/O. */
    @Test
    public void errorDialogSaysWhatWentWrong() {
        // Each row pairs an exception with the string resource its message should be. Two
        // IOExceptions, one whose text contains ENOSPC and one without it, check that they get
        // different messages.
        Object[][] cases = {
                {new SocketTimeoutException("timeout"), R.string.msg_connection_error},
                {new ConnectException("refused"), R.string.connect_exception},
                {new IOException("write failed: ENOSPC (No space left on device)"), R.string.out_storage_space},
                {new IOException("stream closed"), R.string.io_error},
                {new IllegalStateException("codec"), R.string.technical_error},
        };
        for (Object[] c : cases) {
            DialogHelper.showErrorNoLog(activity, (Exception) c[0]);
            // The exception's toString is the assertion message, so a failing row names its case.
            assertEquals(c[0].toString(), activity.getString((Integer) c[1]), shownMessage());
        }
    }

    /** The field is cut to the given length, and the dialog stays open while the text is refused. */
    @Test
    public void inputDialogClosesOnlyWhenTheTextIsAccepted() {
        List<String> received = new ArrayList<>();
        // The cap is 5 and the validator accepts any text that is not blank. Every submitted text
        // is recorded, including the refused ones.
        DialogHelper.showInputDialog(activity, "Title", "hint", "Old", 5, text -> {
            received.add(text);
            return !text.trim().isEmpty();
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.single_field_dialog_edit_text);
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.single_field_dialog_title_text_view)).getText().toString());

        field.setText("  ");
        dialog.findViewById(R.id.single_field_dialog_done_button).performClick();
        // "  " trims to empty, so the validator returns false and the dialog stays open.
        assertTrue(dialog.isShowing());

        // "Holiday trip" is limited to its first five characters, "Holid", by the field itself.
        // That is the text the validator receives and accepts.
        field.setText("Holiday trip");
        dialog.findViewById(R.id.single_field_dialog_done_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("  ", "Holid"), received);
    }

    /** Watch goes to onPositive, subscribe to onNegative; cancel only closes the dialog. */
    @Test
    public void adUnlockDialogRoutesItsButtons() {
        List<String> calls = new ArrayList<>();
        DialogHelper.ActionDialogListener listener = new DialogHelper.ActionDialogListener() {
            @Override
            public void onPositive() {
                calls.add("positive");
            }

            @Override
            public void onNegative() {
                calls.add("negative");
            }

            @Override
            public void onNeutral() {
                calls.add("neutral");
            }
        };
        // A new dialog is shown for each button, because each click closes the dialog it was on.
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int button : buttons) {
            DialogHelper.showEditAdUnlockDialog(activity, listener);
            shadowOf(Looper.getMainLooper()).idle();
            android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        // The neutral button only closes its dialog: onNeutral is never reached and only two calls
        // are recorded.
        assertEquals(Arrays.asList("positive", "negative"), calls);
    }
}
