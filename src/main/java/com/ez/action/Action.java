/*
 * Static helpers that wire ad and dialog behaviour into a given activity, looking up resources by
 * name through ToolsAll rather than generated ids.
 */
package com.ez.action;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

import com.ez.dialog.DialogMoreUser;
import com.ez.init.Fast;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.ToolsAll;
import com.ez.native_banner.AdsConfig;

public class Action {

    public static void showNativeBanner(Activity ac) {
            // The view found under native_banner_content must be a RelativeLayout, or this cast
            // fails.
            RelativeLayout nativeBanner = (RelativeLayout) ac.findViewById(ToolsAll.findViewId(ac, "native_banner_content"));
            AdsConfig.setNativeBanner(nativeBanner);
    }
    public static void showDialogMoreUser(Activity context){
        // Nothing happens unless Fast.isRemove is set; once the dialog is shown, any dismissal
        // ends the whole process through System.exit(0).
        if (Fast.isRemove){
            final DialogMoreUser dialogMoreUser = new DialogMoreUser(context);
            dialogMoreUser.show();
            dialogMoreUser.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    System.exit(0);
                }
            });
        }
    }
}
