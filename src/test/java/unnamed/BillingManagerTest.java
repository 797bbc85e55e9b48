/*
 * Checks that BillingManager grants pro access only after the store confirms a purchase. While
 * PlayStore refuses payments, a yearly purchase reports failure and voice stays locked while trim
 * stays open. A lifetime flag written straight to preferences is also dropped by sync. Once
 * payments are accepted, the purchase succeeds and sync unlocks voice. tearDown turns test
 * payments back off for later tests.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brirotro.staryoutube.video.videoeditor.starvlog.AppPreferences;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import playstore.PlayStore;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    @After
    public void tearDown() {
        PlayStore.acceptPaymentsForTest(false);
    }

    @Test
    public void proToolsStayLockedUntilTheStoreConfirmsAPurchase() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AppPreferences prefs = BriroTroApp.from(activity).getPreferences();
        BillingManager billing = new BillingManager(activity);
        billing.connect(null);
        // The flag starts true, so the following assertFalse proves the callback ran and reported
        // failure.
        boolean[] paid = {true};

        billing.purchaseYear(activity, success -> paid[0] = success);
        assertFalse(paid[0]);
        assertFalse(BillingManager.isPro(prefs));
        assertFalse(BillingManager.hasProductAccess(prefs, EditorTool.TOOLBAR_VOICE));
        // Trim needs no purchase, so it is open even without pro.
        assertTrue(BillingManager.hasProductAccess(prefs, EditorTool.TOOLBAR_TRIM));

        // A record the store does not confirm, e.g. one restored from a backup, goes on sync.
        prefs.setProductPurchased(BillingManager.PRODUCT_LIFETIME, true);
        billing.sync();
        assertFalse(BillingManager.isPro(prefs));

        PlayStore.acceptPaymentsForTest(true);
        // The purchase callback sets the flag before the call returns, so it can be read straight
        // after.
        billing.purchaseYear(activity, success -> paid[0] = success);
        assertTrue(paid[0]);
        billing.sync();
        assertTrue(BillingManager.hasProductAccess(prefs, EditorTool.TOOLBAR_VOICE));
    }
}
