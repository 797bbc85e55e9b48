package b.a;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

/**
 * Stand-in for the ad SDK's helper that opens a second Firebase project from the remote ad
 * config (the SDK can't be had here). Firebase here is itself a stand-in.
 */
class FB {
    static FirebaseApp create(Context context, String applicationId, String apiKey, String databaseUrl,
                              String gcmSenderId, String projectId, String name) {
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setApplicationId(applicationId)
                .setApiKey(apiKey)
                .build();
        return FirebaseApp.initializeApp(context, options, name);
    }
}
