/*
 * Drives the rating dialog on a plain activity themed with the app theme. The tests touch stars,
 * read the status text and press submit or cancel, then check what follows. Two stars lead to the
 * feedback dialog, which refuses an empty title and otherwise hands a mail intent to a chooser.
 * Five stars open the store page, and cancel opens nothing. The helpers idle the main looper after
 * each step so that posted work runs before the assertions read dialogs, toasts or started
 * intents.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.rating2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.feedback.FeedbackDialog2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateStarDialog2Test {

    private Activity activity;

    @Before
    public void setUp() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The theme is set on the unstarted activity, before setup() runs its lifecycle, so views
        // and dialogs built on it get the app's styles.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestDb.reset();
    }

    private Dialog showRateDialog() {
        RateStarDialog2.showDialog(activity);
        // Idling lets any posted show run, so getLatestDialog returns the dialog just opened.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateStarDialog2);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Touches the middle of the given star (1-based), as a finger would. */
    private void touchStar(Dialog dialog, int star) {
        BaseRatingBar bar = dialog.findViewById(R.id.rtb_dialog_rate_star);
        // Stars are 1-based and map to child index star - 1; each child of the bar is taken to be
        // one star.
        View starView = bar.getChildAt(star - 1);
        // A child's left edge is relative to the bar, so x is the star's centre in the bar's own
        // coordinates; y is the centre of its height.
        float x = starView.getLeft() + starView.getWidth() / 2f;
        float y = starView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap; meta state 0 means no modifier
        // keys.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A low rating leads to the feedback form, which refuses empty text and mails the rest with the version. */
    @Test
    public void twoStarsLeadToFeedbackSentByMail() throws Exception {
        Dialog rate = showRateDialog();
        // Before any touch the status shows the "love it" text.
        assertEquals(activity.getString(R.string.rate_love_it), text(rate, R.id.txv_dialog_rate_status));

        touchStar(rate, 2);
        // The delta of 0 requires exactly two stars, not a partial rating.
        assertEquals(2f, ((BaseRatingBar) rate.findViewById(R.id.rtb_dialog_rate_star)).getRating(), 0f);
        assertEquals(activity.getString(R.string.rate_need_some_improvement), text(rate, R.id.txv_dialog_rate_status));
        rate.findViewById(R.id.btn_dialog_rate_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rate.isShowing());

        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedbackDialog2);
        assertTrue(feedback.isShowing());
        View send = feedback.findViewById(R.id.btn_dialog_feedback_send);
        send.performClick();
        // With an empty title, send only shows the fill-in toast: the dialog stays open and no
        // activity is started.
        assertEquals(activity.getString(R.string.fill_feedback), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());
        // getNextStartedActivity removes what it returns from the queue, so null here means
        // nothing was launched.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((EditText) feedback.findViewById(R.id.edt_dialog_rate_feedback_title)).setText("Export is slow");
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(feedback.isShowing());
        assertEquals(activity.getString(R.string.thank_share), ShadowToast.getTextOfLatestToast());

        // The mail chooser is read from the application's queue, not the activity's.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getData().toString());
        int version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        // The body is the typed title, then the sign-off string, then the installed version code.
        assertEquals("Export is slow" + activity.getString(R.string.rate_content_sign) + version,
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A high rating opens the app's own store page. */
    @Test
    public void fiveStarsOpenTheStorePage() {
        Dialog rate = showRateDialog();
        touchStar(rate, 3);
        // The second touch replaces the first, so the rating ends at five.
        touchStar(rate, 5);
        assertEquals(activity.getString(R.string.rate_love_it), text(rate, R.id.txv_dialog_rate_status));
        rate.findViewById(R.id.btn_dialog_rate_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rate.isShowing());

        // The store intent is read from the activity's own started-activity queue.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getData().toString());
        // A high rating skips the feedback dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof FeedbackDialog2);
    }

    /** Cancel only closes the dialog, whatever was chosen. */
    @Test
    public void cancelOpensNothing() {
        Dialog rate = showRateDialog();
        touchStar(rate, 1);
        assertEquals(activity.getString(R.string.rate_very_bad), text(rate, R.id.txv_dialog_rate_status));
        rate.findViewById(R.id.btn_dialog_rate_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rate.isShowing());
        // The latest dialog is still the rating dialog, so cancel opened no other dialog.
        assertSame(rate, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
