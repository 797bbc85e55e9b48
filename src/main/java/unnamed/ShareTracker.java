package unnamed;

import android.content.Context;

import com.brirotro.staryoutube.video.videoeditor.starvlog.AppPreferences;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;

/**
 * Whether the user shared the app's link, which removes the watermark for free, and whether the
 * watermark is removed by that share or by a purchase.
 */
public class ShareTracker {

    private static final String PREF_KEY_LINK_SHARED = "PREF_KEY_LINK_SHARED";

    private ShareTracker() {
    }

    public static void trackShare(Context context) {
        BriroTroApp.from(context).getPreferences().setFlag(PREF_KEY_LINK_SHARED, true);
    }

    /**
     * Forgets the link share, so its free watermark removal covers one export.
     */
    public static void clear(Context context) {
        BriroTroApp.from(context).getPreferences().setFlag(PREF_KEY_LINK_SHARED, false);
    }

    public static boolean isWatermarkRemoved(Context context) {
        AppPreferences preferences = BriroTroApp.from(context).getPreferences();
        return preferences.isFlagSet(PREF_KEY_LINK_SHARED)
                || BillingManager.hasProductAccess(preferences, BillingManager.PRODUCT_REMOVE_WATERMARK);
    }
}
