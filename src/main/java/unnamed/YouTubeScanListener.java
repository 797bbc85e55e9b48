package unnamed;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Once the media scanner has given the file its content Uri, hands it to the YouTube upload on
 * the main thread.
 */
final class YouTubeScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final Activity activity;

    YouTubeScanListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, final Uri uri) {
        activity.runOnUiThread(() -> ShareIntents.uploadToYouTube(activity, uri));
    }
}
