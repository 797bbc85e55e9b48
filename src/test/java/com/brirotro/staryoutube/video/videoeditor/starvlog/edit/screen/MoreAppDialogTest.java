/*
 * Opens the more-apps dialog through ActionMain's two entry points on a bare activity and checks
 * each button. Close after showDialogMore2 also finishes the host activity, while after
 * showDialogMore it only dismisses. Install with nothing loaded dismisses without starting any
 * activity.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.screen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screen opens the more-apps dialog with type 0 on its back press and with type 1 from
 * its ads button, through ActionMain.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAppDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog shownDialog() {
        // Idling lets a posted show run before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MoreAppDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void backPressDialogCloseFinishesTheActivity() {
        ActionMain.showDialogMore2(activity);
        Dialog dialog = shownDialog();

        dialog.findViewById(R.id.btn_close_ads).performClick();

        assertFalse(dialog.isShowing());
        // On this path, closing the dialog ends the host screen too.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsButtonDialogCloseOnlyDismisses() {
        ActionMain.showDialogMore(activity);
        Dialog dialog = shownDialog();

        dialog.findViewById(R.id.btn_close_ads).performClick();

        assertFalse(dialog.isShowing());
        // The host keeps running after a close on this path.
        assertFalse(activity.isFinishing());
    }

    /** No app has been loaded from the cross-promotion feed, so install only dismisses. */
    @Test
    public void installWithNoLoadedAppOnlyDismisses() {
        ActionMain.showDialogMore2(activity);
        Dialog dialog = shownDialog();

        dialog.findViewById(R.id.btn_ad_call_to_action).performClick();

        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // No store page or other activity is started when no app is loaded.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
