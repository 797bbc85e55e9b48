package b.a;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Stand-in for the ad SDK's device and debug helpers (the SDK can't be had here).
 */
class aS {
    private static final String TAG = "AdSdk";
    static int sampleRate = 0;
    private static boolean debug;

    static void initDebug(Context context) {
        debug = an.debugMode;
    }

    static void logDebug(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    static int getVersionCode(Context context, String packageName) {
        return App.getVersionCode(context, packageName);
    }

    static String getCountryCode(Context context) {
        return context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.US);
    }

    /** The SDK keeps server answers Base64-encoded in its preferences. */
    static String decodeBase64(String value) {
        try {
            return new String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
