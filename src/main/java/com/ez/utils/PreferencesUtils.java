package com.ez.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values of the ad layer kept between runs.
 */
public class PreferencesUtils {

    private static final String NAME_PREF = "ez_preferences";
    private static final String LINK_APP_NEW = "LINK_APP_NEW";

    /**
     * The package of the app that replaces this one, or an empty string if none was saved.
     */
    public static String getLinkAppNew(Context context) {
        SharedPreferences pre = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pre.getString(LINK_APP_NEW, "");
    }

    public static void setLinkAppNew(Context context, String link) {
        SharedPreferences pre = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pre.edit().putString(LINK_APP_NEW, link).apply();
    }
}
