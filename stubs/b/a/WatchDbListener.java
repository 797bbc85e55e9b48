package b.a;

import android.content.Context;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * Stand-in for the ad SDK's watcher of its remote database (the SDK and its database can't be had
 * here). The database never answers, so it only holds what it was given.
 */
class WatchDbListener implements ValueEventListener {
    final Context context;
    final String timeStamp;
    final DatabaseReference reference;
    final String host;

    WatchDbListener(Context context, String timeStamp, DatabaseReference reference, String host) {
        this.context = context;
        this.timeStamp = timeStamp;
        this.reference = reference;
        this.host = host;
    }
}
