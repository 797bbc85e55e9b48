/*
 * Keeps two boolean flags in one private preferences file, reading false for any flag never
 * written.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    private static final String NAME_PREF = "receive_shared_pre";
    private static final String CHECK_PERMISSION = "CHECK_PERMISSION";


    public static boolean getCheckPermission(Context context) {
        SharedPreferences pre = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pre.getBoolean(CHECK_PERMISSION, false);
    }

    public static void setCheckPermission(Context context, boolean is) {
        SharedPreferences pre = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        // apply writes to disk in the background, but a later get in the same process already sees
        // the new value.
        pre.edit().putBoolean(CHECK_PERMISSION, is).apply();
    }

    private static final String SET_FIRST = "SET_FIRST";

    /**
     * Shares the file with the permission flag but uses its own key, so the two flags never
     * overwrite each other.
     */
    public static boolean getFirst(Context context) {
        SharedPreferences pre = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pre.getBoolean(SET_FIRST, false);
    }

    public static void setFirst(Context context, boolean first) {
        SharedPreferences pre = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pre.edit().putBoolean(SET_FIRST, first).apply();
    }


    private static final String SET_NEW_VERSION = "SET_NEW_VERSION";

}
