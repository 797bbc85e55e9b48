package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/** Resources looked up by name, and the store, toast and mail actions of the edit screens. */
public class ToolsAll {

    public static int getIdLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int findViewId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getIdString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** Opens the app's store page in the store app, or in the browser where no store app is. */
    public static void goToGooglePlay(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Lets the user send {@code body} to {@code email} with a mail app of their choice. */
    public static void sendFeedBack(Context context, String email, String body) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        mail.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        mail.putExtra(Intent.EXTRA_SUBJECT, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        mail.putExtra(Intent.EXTRA_TEXT, body);
        Intent chooser = Intent.createChooser(mail, null);
        // The feedback dialog passes the application context, which can start activities only in a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
