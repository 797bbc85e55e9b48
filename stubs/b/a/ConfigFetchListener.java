package b.a;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Stand-in for the ad SDK's handler of its remote config fetch in App.init (the SDK and its
 * servers can't be had here). No config arrives, so it does nothing.
 */
class ConfigFetchListener implements OnCompleteListener<Void> {
    final FirebaseRemoteConfig remoteConfig;
    final Activity activity;
    final String flurryCode;

    ConfigFetchListener(FirebaseRemoteConfig remoteConfig, Activity activity, String flurryCode) {
        this.remoteConfig = remoteConfig;
        this.activity = activity;
        this.flurryCode = flurryCode;
    }

    @Override
    public void onComplete(Task<Void> task) {
    }
}
