/*
 * Routes a finished video to a sharing target chosen by an integer share type. shareTo sends the
 * four types it handles to the Facebook share SDK, a YouTube upload intent, an email chooser or a
 * plain confirmation dialog. Other helpers map a type to its package names and label, check
 * installation, open the Play Store, or send the video to the first app from a package list that
 * handles the send intent. The SDK and email paths expose files as FileProvider content URIs on
 * Android N and later and as file URIs before that, and several successful hand-offs are followed
 * by DialogHelper's rating dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.Html;

import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareIntents {
    /**
     * Share-type codes. The numbers are distinct but not in declaration order (YouTube is 3, email
     * 4), so each type is defined by its constant, not by its place in the list.
     */
    private static final int SHARE_TYPE_INSTAGRAM = 0;
    private static final int SHARE_TYPE_FACEBOOK = 1;
    private static final int SHARE_TYPE_DEVICE = 2;
    private static final int SHARE_TYPE_EMAIL = 4;
    private static final int SHARE_TYPE_YOUTUBE = 3;
    private static final int SHARE_TYPE_VIMEO = 5;
    private static final int SHARE_TYPE_SNAPCHAT = 6;
    static final int SHARE_TYPE_MUSICALLY = 7;
    private static final int SHARE_TYPE_MESSENGER = 8;

    public static String primaryPackageName(int shareType) {
        String[] names = packageNamesFor(shareType);
        // Returns null for email, device and unknown types; for Facebook this is the first of its
        // two packages.
        return names != null && names.length > 0 ? names[0] : null;
    }

    public static void showInstallDialog(final Activity activity, final String serviceName, final String packageName) {
        // The download button's PlayStoreClickListener receives packageName, and both the title
        // and the message embed serviceName.
        DialogHelper.createDialogWithButtons(activity, activity.getString(R.string.share_no_app_title, serviceName), R.string.share_download,
                android.R.string.cancel, activity.getString(R.string.share_no_app_message, serviceName),
                true, new PlayStoreClickListener(activity, packageName));
    }

    public static void shareTo(Activity activity, int shareType, String videoPath, String description) {
        // Only device, Facebook, YouTube and email are handled here; any other code does nothing.
        switch (shareType) {
            case SHARE_TYPE_DEVICE:
                // Device sharing starts no intent and only shows the completion dialog.
                DialogHelper.showDialog(activity, R.string.share_upload_complete, R.string.share_save_video_completed_to_gallery, new ActivityDialogClickListener(activity));
                break;
            case SHARE_TYPE_FACEBOOK:
                shareVideoWithSdk(activity, videoPath, description);
                break;
            case SHARE_TYPE_YOUTUBE:
                shareToYouTube(activity, videoPath);
                break;
            case SHARE_TYPE_EMAIL:
                // The rating dialog follows only when an email app was found and the chooser was
                // started.
                if (shareViaEmail(activity, videoPath)) {
                    DialogHelper.showRatingDialog(activity);
                }
                break;
        }
    }

    private static void shareVideoWithSdk(Context context, String videoPath, String title) {
        Uri localUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            localUri = FileProvider.getUriForFile(context, "com.brirotro.staryoutube.video.videoeditor.starvlog.provider", new File(videoPath));
        else
            localUri = Uri.fromFile(new File(videoPath));

        ShareVideo video = new ShareVideo.Builder().setLocalUrl(localUri).build();

        ShareVideoContent content = new ShareVideoContent.Builder().setVideo(video).build();
        // The context must be an Activity, or this cast throws ClassCastException.
        ShareDialog dialog = new ShareDialog((Activity) context);

        // AUTOMATIC lets the SDK pick the dialog mode; if no mode can show this content, the
        // missing-app dialog appears instead.
        if (dialog.canShow(content, ShareDialog.Mode.AUTOMATIC)) {
            dialog.show(content, ShareDialog.Mode.AUTOMATIC);
        } else {
            showFacebookMissingDialog(context);
        }
    }

    /**
     * Email, device and any unlisted code return null; Facebook lists two packages, with the main
     * app first.
     */
    public static String[] packageNamesFor(int shareType) {
        switch (shareType) {
            case SHARE_TYPE_EMAIL:
                return null;
            case SHARE_TYPE_INSTAGRAM:
                return new String[]{"com.instagram.android"};
            case SHARE_TYPE_FACEBOOK:
                return new String[]{"com.facebook.katana", "com.facebook.lite"};
            case SHARE_TYPE_YOUTUBE:
                return new String[]{"com.google.android.youtube"};
            case SHARE_TYPE_SNAPCHAT:
                return new String[]{"com.snapchat.android"};
            case SHARE_TYPE_VIMEO:
                return new String[]{"com.vimeo.android.videoapp"};
            case SHARE_TYPE_MUSICALLY:
                return new String[]{"com.zhiliaoapp.musically"};
            case SHARE_TYPE_MESSENGER:
                return new String[]{"com.facebook.orca"};
            default:
                // Includes SHARE_TYPE_DEVICE and unknown types.
                return null;
        }
    }

    public static String labelFor(Context context, int shareType) {
        // -1 marks that there is no label, so email, device and unknown codes return null.
        int resId = -1;
        switch (shareType) {
            case SHARE_TYPE_EMAIL:
                break; // n/a
            case SHARE_TYPE_DEVICE:
                break; // n/a
            case SHARE_TYPE_INSTAGRAM:
                resId = R.string.share_instagram;
                break;
            case SHARE_TYPE_FACEBOOK:
                resId = R.string.share_facebook;
                break;
            case SHARE_TYPE_YOUTUBE:
                resId = R.string.share_youtube;
                break;
            case SHARE_TYPE_SNAPCHAT:
                resId = R.string.share_snapchat;
                break;
            case SHARE_TYPE_VIMEO:
                resId = R.string.share_vimeo;
                break;
            case SHARE_TYPE_MUSICALLY:
                resId = R.string.share_musically;
                break;
            case SHARE_TYPE_MESSENGER:
                resId = R.string.share_fb_messenger;
                break;
        }
        return resId >= 0 ? context.getString(resId) : null;
    }

    public static boolean isAnyInstalled(Context context, String[] packageNames) {
        for (String packageName : packageNames) {
            boolean enabled = false;
            try {
                // A missing package throws NameNotFoundException, which is caught here and counted
                // as not installed. An app that is installed but disabled also counts as absent,
                // and an empty array gives false.
                enabled = context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
            } catch (Exception e) {
                // ignore
            }
            if (enabled) return true;
        }
        return false;
    }

    public static void shareToInstagram(Activity activity, String videoFile, String caption) {
        shareToFirstSupported(activity, packageNamesFor(SHARE_TYPE_INSTAGRAM), videoFile, caption, false);
    }

    public static boolean sendEmailWithFile(Context context, String dialogTitle, String destinationEmail, String subject, String body, String filename) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            uri = FileProvider.getUriForFile(context, "com.brirotro.staryoutube.video.videoeditor.starvlog.provider", new File(filename));
        else
            uri = Uri.fromFile(new File(filename));

        // The SENDTO intent with a bare mailto: URI is used only to find which apps handle email.
        // The intents actually sent are SEND intents aimed at each of those apps.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> allActivities = packageManager.queryIntentActivities(emailIntent, 0);

        boolean result;

        // With no email app, a not-found dialog is shown, the result is false and no chooser
        // opens.
        if (allActivities.size() == 0) {
            DialogHelper.showDialog(context, context.getString(R.string.share_service_not_found,
                    context.getString(R.string.share_email)), null);
            result = false;
        } else {

            List<LabeledIntent> intents = new ArrayList<>();
            for (ResolveInfo llp : allActivities) {

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("*/*");
                intent.setComponent(new ComponentName(llp.activityInfo.packageName, llp.activityInfo.name));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{destinationEmail});
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // The body string is parsed as HTML, so markup in the resource becomes styled
                // text.
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));

                LabeledIntent labeledIntent = new LabeledIntent(intent, llp.activityInfo.packageName,
                        llp.loadLabel(context.getPackageManager()), llp.icon);
                intents.add(labeledIntent);

            }

            // The last app's intent becomes the chooser's main target and the rest go in
            // EXTRA_INITIAL_INTENTS. With three email apps, the third is the target and the other
            // two are listed as extras.
            Intent chooser = Intent.createChooser(intents.remove(intents.size() - 1), dialogTitle);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new LabeledIntent[intents.size()]));
            context.startActivity(chooser);

            result = true;
        }

        Logger.debug("startEmailIntent[isEmailEnabled=%s; fileUri=%s]", result, uri);
        return result;
    }

    private static void shareToYouTube(Activity activity, String videoPath) {
        // On N and later the content URI goes straight to the upload intent. Earlier versions scan
        // the file and pass YouTubeScanListener as the scan callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            uploadToYouTube(activity, FileProvider.getUriForFile(activity, "com.brirotro.staryoutube.video.videoeditor.starvlog.provider", new File(videoPath)));
        else
            MediaScannerConnection.scanFile(activity, new String[]{videoPath}, null, new YouTubeScanListener(activity));
    }

    static void uploadToYouTube(Activity activity, Uri videoSavedUri) {
        Intent i = new Intent("com.google.android.youtube.intent.action.UPLOAD");
        // Grants the receiving app read access to a content URI set as the intent's data.
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setType("video/*");

        // If no activity handles the upload action, a not-installed dialog is shown and nothing
        // starts.
        if (i.resolveActivity(activity.getPackageManager()) == null) {
            DialogHelper.showDialog(activity, activity.getString(R.string.share_service_not_found,
                    activity.getString(R.string.share_youtube)), activity.getString(R.string.share_youtube_not_installed), null);
            return;
        } else {
            // The rating dialog is shown before the upload screen is launched.
            DialogHelper.showRatingDialog(activity, false);
        }

        // An ActivityNotFoundException at launch is logged and not rethrown.
        try {
            i.setData(videoSavedUri);
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Logger.error(e);
        }
    }

    static void launchApp(Context context, ResolveInfo info) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            ActivityInfo activityInfo = info.activityInfo;
            ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
            // NEW_TASK lets a context that is not an Activity start the launcher activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setComponent(name);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing activity is reported through Logger instead of being thrown.
            Logger.report(e);
        }
    }

    public static void openPlayStore(Activity activity, String packageName) {
        try {
            // Tries the market: scheme first; if no app handles it, the web store page opens
            // instead, and a failure there is not caught.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private static boolean shareViaEmail(final Context context, final String videoFilepath) {
        Logger.debug("shareViaEmail");

        // Passes an empty destination address, with the dialog title, subject and body taken from
        // resources.
        return sendEmailWithFile(context, context.getString(R.string.share_email_dialog_title), "", context.getString(R.string.share_email_subject),
                context.getString(R.string.share_email_text), videoFilepath);
    }

    public static void showFacebookMissingDialog(Context context) {
        DialogHelper.showDialog(context, R.string.share_facebook_error_no_app_title,
                R.string.share_facebook_error_no_app_content, null);
    }

    public static void shareToMessenger(Activity activity, String videoFile, String caption) {
        shareToFirstSupported(activity, packageNamesFor(SHARE_TYPE_MESSENGER), videoFile, caption, false);
    }

    public static void promptLaunchMusically(final Context context, final String videoFile, final String caption) {
        String videoName = context.getString(R.string.share_musically);
        String title = context.getString(R.string.share_app_launch_title, videoName);
        String message = context.getString(R.string.share_app_launch_body, videoName);
        // The click listener is given the video path and caption.
        DialogHelper.showDialog(context, title, message, new LaunchAppClickListener(context, videoFile, caption));
    }

    private static boolean shareToFirstSupported(Activity activity, String[] supported, String videoFile, String caption, boolean isVideo) {
        // Unlike the SDK and email paths, this always builds a FileProvider content URI, whatever
        // the Android version.
        Uri uri = FileProvider.getUriForFile(activity, "com.brirotro.staryoutube.video.videoeditor.starvlog.provider", new File(videoFile));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        if (caption != null) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, caption);
        }

        // Handlers are matched in the order the package manager returns them, not the order of
        // supported, and the first match gets the intent.
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
        for (ResolveInfo info : resInfo) {
            if (!containsString(info.activityInfo.packageName, supported)) continue;
            ComponentName name = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            shareIntent.setComponent(name);
            // At most one app is started; the rating dialog follows and true is returned. When
            // nothing matches, the method returns false without starting anything.
            activity.startActivity(shareIntent);
            DialogHelper.showRatingDialog(activity, isVideo);
            return true;
        }
        return false;
    }

    private static boolean containsString(String key, String[] values) {
        for (String v : values) {
            // The comparison is exact and case-sensitive; an empty values array returns false.
            if (key.equals(v)) return true;
        }
        return false;
    }

    public static boolean launchPackage(Context context, String packageName, String videoFile, String caption) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Find the activity in the specified package.
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, 0)) {
            // Only the first launcher activity found in the package is used.
            if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                // With a video file, the file is scanned first and LaunchAppScanListener is handed
                // the match as the scan callback; without one the app is launched at once. In both
                // cases true means the package was found, not that it started.
                if (videoFile != null) {
                    MediaScannerConnection.scanFile(context, new String[]{videoFile}, null, new LaunchAppScanListener(context, resolveInfo));
                } else {
                    launchApp(context, resolveInfo);
                }
                return true;
            }
        }

        return false;
    }
}
