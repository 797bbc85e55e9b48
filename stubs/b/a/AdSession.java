package b.a;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's session of one activity (the SDK can't be had here). It only holds the
 * activity.
 */
class AdSession {
    final Activity activity;

    AdSession(Activity activity) {
        this.activity = activity;
    }
}
