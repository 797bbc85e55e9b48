package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The permission dialog's button that opens this app's page in the system settings.
 */
final class OpenSettingsListener implements DialogInterface.OnClickListener {
    final Activity activity;

    OpenSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionUtils.openAppSettings(activity);
    }
}
