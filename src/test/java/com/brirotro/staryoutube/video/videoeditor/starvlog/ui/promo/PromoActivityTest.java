/*
 * Opens the pro purchase page as the app's navigator does. It captures the intent that
 * EditNavigator.openUnlockPro starts from a plain host activity and builds PromoActivity from it.
 * The test checks the three offer buttons and their labels. It then checks that a refused payment
 * leaves pro off and the page open, while an accepted one turns pro on in the app preferences and
 * finishes the page.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.brirotro.staryoutube.video.videoeditor.starvlog.AppPreferences;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import playstore.PlayStore;
import unnamed.BillingManager;
import unnamed.EditNavigator;

/**
 * The Go Pro page as the settings screen's Go Pro row opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoActivityTest {

    private PromoActivity promo;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditNavigator.openUnlockPro(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        promo = Robolectric.buildActivity(PromoActivity.class, intent).setup().get();
        // Preferences come from the application object, so BillingManager.isPro reads the same
        // store the page writes to.
        prefs = BriroTroApp.from(promo).getPreferences();
    }

    @After
    public void tearDown() throws Exception {
        // Turns payment acceptance back off so later tests start with purchases refused.
        PlayStore.acceptPaymentsForTest(false);
        TestDb.reset();
    }

    private void click(int id) {
        promo.findViewById(id).performClick();
        // Idling lets main-looper work queued by the click run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsThreeOffersAndStaysOpenWhileThePurchaseIsRefused() {
        int[] offers = {R.id.promo_month_button, R.id.promo_year_button, R.id.promo_lifetime_button};
        int[] labels = {R.string.promo_month, R.string.promo_year, R.string.promo_lifetime};
        for (int i = 0; i < offers.length; i++) {
            Button offer = promo.findViewById(offers[i]);
            assertEquals(View.VISIBLE, offer.getVisibility());
            assertEquals(promo.getString(labels[i]), offer.getText().toString());
        }

        // Acceptance has not been switched on yet, so this year purchase is refused.
        click(R.id.promo_year_button);
        assertFalse(BillingManager.isPro(prefs));
        assertFalse(promo.isFinishing());

        // Once the store takes the payment, the page closes with pro on.
        PlayStore.acceptPaymentsForTest(true);
        click(R.id.promo_lifetime_button);
        assertTrue(BillingManager.isPro(prefs));
        assertTrue(promo.isFinishing());
    }
}
