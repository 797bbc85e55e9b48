package unnamed;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Launches the app once the media scanner has added the video to the gallery, where the app
 * finds it.
 */
final class LaunchAppScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final Context context;
    final ResolveInfo resolveInfo;

    LaunchAppScanListener(Context context, ResolveInfo resolveInfo) {
        this.context = context;
        this.resolveInfo = resolveInfo;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        ShareIntents.launchApp(context, resolveInfo);
    }
}
