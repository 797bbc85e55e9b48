/*
 * Opens the stored URL with whatever app handles a view intent, but only when the positive button
 * is clicked; clicks on other buttons do nothing.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

final class ViewUrlClickListener implements DialogInterface.OnClickListener {
    final String url;
    final Context context;

    ViewUrlClickListener(final String url, final Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // If no app can handle the intent, a long toast tells the user and the stack trace is
            // printed, instead of the exception escaping the click handler.
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "No application can handle this request. Please install a webbrowser", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }
}
