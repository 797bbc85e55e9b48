package com.ez.init;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ez.ads.FullAds;
import com.ez.utils.PreferencesUtils;

/**
 * Entry point of the screens' interstitials. A screen asks for one by name; FullAds shows it over
 * the screen and closes itself.
 */
public class Fast {

    /**
     * Set by init when remote config has saved a link to the app that replaces this one (see
     * ConfigFlurry, key "more_app_remove"); Action.showDialogMoreUser asks for it.
     */
    public static boolean isRemove = false;

    /**
     * Reads what earlier runs saved, since the remote config fetch that follows answers later.
     */
    public static void init(Activity activity) {
        isRemove = !TextUtils.isEmpty(PreferencesUtils.getLinkAppNew(activity));
    }

    public static boolean isNetworkConnected(Activity activity) {
        return ConfigFlurry.isNetworkConnected(activity);
    }

    /**
     * Starts FullAds over the given screen. Without a network nothing is started, since no ad
     * could load.
     */
    public static void loadAndShow(Activity activity, String screen) {
        if (!isNetworkConnected(activity)) {
            return;
        }
        Intent intent = new Intent(activity, FullAds.class);
        activity.startActivity(intent);
    }
}
