package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The install dialog's buttons: download opens the app's store page, cancel only closes the
 * dialog.
 */
final class PlayStoreClickListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final String packageName;

    PlayStoreClickListener(Activity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ShareIntents.openPlayStore(activity, packageName);
        }
    }
}
