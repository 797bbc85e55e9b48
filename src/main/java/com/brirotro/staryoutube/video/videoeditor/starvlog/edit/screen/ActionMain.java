/*
 * Static entry points for main-screen actions. showDialogMore and showDialogMore2 open
 * MoreAppDialog with type 1 or type 0, each with a listener that finishes the given activity.
 * onBackPress shows the hint toast that MainActivity's two-press exit depends on.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.screen;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Toast;

public class ActionMain {

    private static String PARAM_EFFECT = "click_activity_effects";
    private static String PARAM_ALBUM = "click_activity_album";
    private static String PARAM_SETTING = "click_activity_setting";
    private static String PARAM_SAVE = "click_activity_save";


    public static void startApp(Activity activity) {
    }

    public static void showDialogMore(final Activity activity) {
        // With type 1 the dialog's close button does not call onFinishApp, so the activity stays
        // open after that button is pressed.
        MoreAppDialog.showDialog(activity, 1, new MoreAppDialog.moreAppListener() {
            @Override
            public void onFinishApp() {
                activity.finish();
            }
        });
    }


    public static void showDialogMore2(final Activity activity) {
        // With type 0 the close button dismisses the dialog and then calls onFinishApp, which
        // finishes this activity.
        MoreAppDialog.showDialog(activity, 0, new MoreAppDialog.moreAppListener() {
            @Override
            public void onFinishApp() {
                activity.finish();
            }
        });
    }

    public static void loadAds(Activity activity) {
    }

    public static void onBackPress(Activity activity) {
        Toast.makeText(activity, "Press to exit", Toast.LENGTH_SHORT).show();
    }


    public static void runFullAdsAlbum(Activity activity) {
    }

    public static void runFullAdsSetting(Activity activity) {
    }


    public static void createBanner(final Activity activity, ViewGroup v) {
    }

    public static void createNative(final Activity activity, ViewGroup v) {
    }

    public static void runFullAdsSave(Activity activity) {
    }


}
