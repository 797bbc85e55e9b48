package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The musical.ly prompt's OK: puts the video in the gallery and opens the first of the app's
 * packages that is installed.
 */
final class LaunchAppClickListener implements DialogInterface.OnClickListener {

    final Context context;
    final String videoFile;
    final String caption;

    LaunchAppClickListener(Context context, String videoFile, String caption) {
        this.context = context;
        this.videoFile = videoFile;
        this.caption = caption;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (String packageName : ShareIntents.packageNamesFor(ShareIntents.SHARE_TYPE_MUSICALLY)) {
            if (ShareIntents.launchPackage(context, packageName, videoFile, caption)) {
                return;
            }
        }
    }
}
