package b.a;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * Stand-in for the ad SDK's reader of this device's remote settings (the SDK and its database
 * can't be had here). The database never answers, so it only holds what it was given.
 */
class ConfigValueListener implements ValueEventListener {
    final Context context;
    final String deviceId;
    final DatabaseReference reference;
    final String tag;
    final FirebaseApp app;

    ConfigValueListener(Context context, String deviceId, DatabaseReference reference, String tag, FirebaseApp app) {
        this.context = context;
        this.deviceId = deviceId;
        this.reference = reference;
        this.tag = tag;
        this.app = app;
    }
}
