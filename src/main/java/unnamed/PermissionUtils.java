/*
 * Checks and requests the camera, microphone and storage runtime permissions, and handles the
 * grant results. It also makes two install-related updates to AppPreferences. Request methods pass
 * fixed request codes to ActivityCompat: 0 for camera, 2 for microphone, and 3 or 4 for storage.
 * The on...PermissionResult methods take the grant array returned for those requests. When a
 * request is denied and no permission in the group would still show a rationale, a dialog offers
 * to open the app's system settings page. updateInstallFlag marks users installed before a fixed
 * cutoff as old users, and applyVersionUpgrade records the move to version code 72.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.brirotro.staryoutube.video.videoeditor.starvlog.AppPreferences;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

public class PermissionUtils {
    /**
     * Camera checks and requests include RECORD_AUDIO, so the camera counts as granted only when
     * audio recording is granted too.
     */
    private static final String[] CAMERA_PERMISSIONS;
    private static final String[] STORAGE_PERMISSIONS;

    static {
        CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        STORAGE_PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    public static boolean hasCameraPermission(final Context context) {
        return hasAllPermissions(context, PermissionUtils.CAMERA_PERMISSIONS);
    }

    public static boolean hasMicrophone(final Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.microphone");
    }

    public static boolean hasRecordAudioPermission(final Context context) {
        return hasPermission(context, "android.permission.RECORD_AUDIO");
    }

    public static boolean hasStoragePermissions(final Context context) {
        return hasAllPermissions(context, PermissionUtils.STORAGE_PERMISSIONS);
    }

    static void openAppSettings(final Activity activity) {
        final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // A package:<name> URI selects this app's own details page in system settings.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static boolean hasCamera(final Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.camera");
    }

    public static void requestCameraPermission(final Activity activity) {
        Logger.debug("CAMERA permission has NOT been granted. Requesting permission.");
        requestPermissions(activity, PermissionUtils.CAMERA_PERMISSIONS, 0, false);
    }

    public static void requestMicrophonePermission(final Activity activity) {
        requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 2, false);
    }

    public static void requestStoragePermission(final Activity activity) {
        requestPermissions(activity, PermissionUtils.STORAGE_PERMISSIONS, 3, false);
    }

    public static void requestStorageAgain(final Activity activity) {
        requestPermissions(activity, PermissionUtils.STORAGE_PERMISSIONS, 4, false);
    }

    private static boolean hasPermission(final Context context, final String s) {
        // 0 is PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, s) == 0;
    }

    public static boolean isStorageGranted(final int[] array) {
        return grantsMatch(PermissionUtils.STORAGE_PERMISSIONS, array);
    }

    private static boolean isSingleGranted(final int[] array) {
        // Needs exactly one entry; an empty array counts as denied.
        return array.length == 1 && array[0] == 0;
    }

    private static boolean hasAllPermissions(final Context context, final String[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final String s = array[i];
            if (!hasPermission(context, s)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isMicrophoneGranted(final int[] array) {
        return isSingleGranted(array);
    }

    public static void onStoragePermissionResult(final Activity activity, final int[] array) {
        if (!isStorageGranted(array)) {
            showSettingsIfDenied(activity, PermissionUtils.STORAGE_PERMISSIONS, "Storage");
        }
    }

    public static void onMicrophonePermissionResult(final Activity activity, final int[] array) {
        if (!isMicrophoneGranted(array)) {
            showSettingsIfDenied(activity, new String[]{"android.permission.RECORD_AUDIO"}, "Microphone");
        }
    }

    private static void requestPermissions(final Activity activity, final String[] array, final int n, final boolean b) {
        // Both branches make the same request; b only decides whether the rationale log line is
        // written, and every caller in this class passes false.
        if (b && ActivityCompat.shouldShowRequestPermissionRationale(activity, array[0])) {
            Logger.debug("Displaying permission rationale to provide additional context.");
            ActivityCompat.requestPermissions(activity, array, n);
        } else {
            ActivityCompat.requestPermissions(activity, array, n);
        }
    }

    private static boolean needsVersionUpgrade(final AppPreferences appPreferences) {
        return appPreferences.getAppVersionCode() < 72;
    }

    public static boolean isCameraGranted(final int[] array) {
        return grantsMatch(PermissionUtils.CAMERA_PERMISSIONS, array);
    }

    private static boolean grantsMatch(final String[] array, final int[] array2) {
        // Only the length and the values are checked, not which permission each result belongs to.
        // For camera, {0, 0} passes, {0, -1} fails, and an empty array fails because its length of
        // 0 differs from 2.
        if (array.length != array2.length) {
            return false;
        }
        for (int i = 0; i < array.length; ++i) {
            if (array2[i] != 0) {
                return false;
            }
        }
        return true;
    }

    public static void onCameraPermissionResult(final Activity activity, final int[] array) {
        if (isCameraGranted(array)) {
            Logger.debug("CAMERA permission has now been granted. Showing preview.");
        } else if (!showSettingsIfDenied(activity, PermissionUtils.CAMERA_PERMISSIONS, "Camera and Microphone")) {
            Logger.debug("CAMERA permission was NOT granted.");
        }
    }

    public static void updateInstallFlag(final Context context, final AppPreferences appPreferences) {
        // Once the user is marked old, the flag is never rechecked or cleared here.
        if (appPreferences.isOldUser()) {
            return;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.error("Couldn't get package info: " + context.getPackageName());
        }
        // If the package lookup failed, the stored flag is left unchanged.
        if (packageInfo == null) {
            return;
        }
        // Stores false for installs after the cutoff, so later calls repeat the package lookup.
        appPreferences.setOldUser(installedBeforeCutoff(packageInfo));
    }

    public static void applyVersionUpgrade(final AppPreferences prefs) {
        // Both fields are written together; a second call does nothing because the stored code is
        // then 72.
        if (needsVersionUpgrade(prefs)) {
            prefs.setAppVersionCode(72);
            prefs.setVersionUpgraded(true);
        }
    }

    // First install time at or before a fixed cutoff (epoch milliseconds).
    private static boolean installedBeforeCutoff(final PackageInfo packageInfo) {
        return packageInfo.firstInstallTime <= 1481907600000L;
    }

    private static boolean showSettingsIfDenied(final Activity activity, final String[] array, final String s) {
        int n = 0;
        for (int length = array.length, i = 0; i < length; ++i) {
            // After a denial, shouldShowRequestPermissionRationale returns false once the user has
            // chosen not to be asked again. For example, if both camera entries return false, n =
            // 2 equals the length and the dialog is shown; if even one entry returns true, nothing
            // is shown.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, array[i])) {
                ++n;
            }
        }
        if (n == array.length) {
            Logger.debug("Opening permission settings page.");
            // The group name, such as "Storage", is formatted into the message resource.
            showSettingsDialog(activity, activity.getString(R.string.permission_dialog_msg_open_settings, s));
            return true;
        }
        return false;
    }

    private static void showSettingsDialog(final Activity activity, final String s) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(s);
        builder.setPositiveButton(R.string.permission_dialog_btn_open_settings, new OpenSettingsListener(activity));
        // A null listener means this button only dismisses the dialog.
        builder.setNegativeButton(R.string.permission_dialog_close, null);
        builder.show();
    }

}
