package b.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's interstitial service, which can't be reached here. No ad can load, so
 * every request ends in onError, reported on the main thread to the listener set at that time, as
 * a failed network request would be.
 */
public class AdConfig {

    public static final String ERROR_NO_SERVICE = "no ad service";

    private static AdsListener adListener;

    public static void setAdListener(AdsListener listener) {
        adListener = listener;
    }

    public static void loadAndShowAds(final String param, Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(param, ERROR_NO_SERVICE);
                }
            }
        });
    }
}
