/*
 * Shows a prompt whose Instagram and Facebook choices both go through openShareLink. That method
 * turns off the free-watermark preference, records the share with ShareTracker and opens the
 * matching link in a viewing app.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;

import unnamed.ShareTracker;

public class ProgressDialogUtils {

    public static void showShareRwDialog(final Context context) {
        final android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        alertBuilder.setTitle(R.string.share_rw_dialog_title);
        alertBuilder.setMessage(R.string.share_rw_dialog_body);

        // Instagram is the negative button and Facebook the positive one. The neutral Cancel has
        // no listener and only closes the dialog.
        alertBuilder.setNegativeButton(R.string.share_rw_dialog_option_instagram, (dialog, which) -> {
            openShareLink(context, true);
        });

        alertBuilder.setPositiveButton(R.string.share_rw_dialog_option_facebook, (dialog, which) -> {
            openShareLink(context, false);
        });

        alertBuilder.setNeutralButton(android.R.string.cancel, null);

        alertBuilder.create().show();
    }

    private static void openShareLink(final Context context, final boolean isInstagram) {
        // The preference is cleared before startActivity, so it stays off even if no app can open
        // the link. In that case ActivityNotFoundException is not caught here and propagates.
        BriroTroApp.from(context).getPreferences().setFreeWatermarkEnabled(false);
        final String link = context.getString(isInstagram ? R.string.share_link_instagram : R.string.share_link_facebook);
        ShareTracker.trackShare(context);
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        context.startActivity(intent);
    }
}
