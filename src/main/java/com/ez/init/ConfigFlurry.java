/*
 * Starts Flurry analytics and pulls remote config, then copies selected values into local storage
 * for the rest of the app. init builds the agent only when a network is reported, and it registers
 * a config listener before fetching, so the listener is in place before any result arrives. A
 * successful fetch is activated; on activation the JSON under config_ads is split into ad type,
 * banner id and native id, stored in SharedPreferences named after the package, while
 * more_app_remove goes to PreferencesUtils. The public getters read the stored ad values back.
 */
package com.ez.init;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ez.utils.PreferencesUtils;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryConfig;
import com.flurry.android.FlurryConfigListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFlurry {

    /**
     * Preference keys and a log tag; TYPE_ADS, ID_BANNER_ADS and ID_NATIVE_ADS name the stored ad
     * settings.
     */
    public static final String REWARDED_ADS = "REWARDED_ADS";
    public static final String SIZE_LIST = "SIZE_LIST";
    public static final String NOTIFI = "NOTIFI";
    public static final String ON_OF_PURCHASE = "ON_OF_PURCHASE";
    public static final String TYPE_ADS = "TYPE_ADS";
    public static final String ID_BANNER_ADS = "ID_BANNER_ADS";
    public static final String ID_NATIVE_ADS = "ID_NATIVE_ADS";
    public static final String CONTENT_NOTIFI_TITLE = "CONTENT_NOTIFI_TITLE";
    public static final String CONTENT_NOTIFI_TEXT = "CONTENT_NOTIFI_TEXT";
    public static final String DIALOG_EXIT = "DIALOG_EXIT";
    public static final String MINUTE = "MINUTE";
    public static final String HOUR = "HOUR";
    public static String TAG = "AdConfigLog";
    public static int config_purchase = 0;
    private static boolean isLoad=false;

    public ConfigFlurry() {
    }

    /**
     * Checks only whether getActiveNetworkInfo returns a network; a null result means no network
     * is active.
     */
    public static boolean isNetworkConnected(Activity context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return true;
    }

    public static void init(final Activity context) {
        try {

            if (isNetworkConnected(context)) {
                new FlurryAgent.Builder().build(context, "YOUR_FLURRY_API_KEY");
            } else {
                // Without a network neither the agent nor the config listener is set up, so the
                // stored values keep whatever they held before.
                return;
            }
            final FlurryConfig mFlurryConfig = FlurryConfig.getInstance();
            mFlurryConfig.registerListener(new FlurryConfigListener() {

                @Override
                public void onFetchSuccess() {
                    // Activation makes the fetched values readable and leads to onActivateComplete
                    // below, where they are copied out.
                    mFlurryConfig.activateConfig();
                    Log.e(TAG, "onFetchSuccess");
                }

                @Override
                public void onFetchNoChange() {
                    Log.e(TAG, "onFetchNoChange");
                }

                @Override
                public void onFetchError(boolean b) {
                    Log.e(TAG, "onFetchError");
                }

                @Override
                public void onActivateComplete(boolean b) {

                    Log.e(TAG, "onActivateComplete");
                    {
                        try {
                            // The default -1 marks a missing parameter, which skips parsing and
                            // leaves the stored ids unchanged.
                            String param_Ads = mFlurryConfig.getString("config_ads", "-1");
                            if (!param_Ads.equals("-1")) {
                                JSONObject jsonObject = new JSONObject(param_Ads);
                                // All three reads happen before any write, so if one key is
                                // missing the JSONException skips every store and the old values
                                // stay.
                                final String type_ads = jsonObject.getString("type_ads");
                                final String id_banner = jsonObject.getString("id_banner");
                                final String id_native = jsonObject.getString("id_native");

                                Log.e(TAG, type_ads+" "+id_banner+" "+id_native);
                                setSharePreTypeAds(context, type_ads);
                                setSharePreIdBanner(context, id_banner);
                                setSharePreIdNative(context, id_native);

                            } else {
                                Log.e(TAG, "No Param config_ads");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Kept in its own try so this value is still read when config_ads was
                        // absent or malformed.
                        String Flurry_PkgNew = mFlurryConfig.getString("more_app_remove", "-1");
                        Log.e("AdConfigLog ", "pkgNew: " + Flurry_PkgNew);
                        if (!Flurry_PkgNew.equals("-1")) {
                            PreferencesUtils.setLinkAppNew(context,Flurry_PkgNew);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });
            mFlurryConfig.fetchConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each setter writes one key into the preferences file named after the package; apply updates
     * memory at once and writes to disk in the background.
     */
    private static void setSharePreTypeAds(Activity ac, String content) {
        SharedPreferences preferences = ac.getSharedPreferences(ac.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TYPE_ADS, content);
        editor.apply();
    }
    private static void setSharePreIdBanner(Activity ac, String content) {
        SharedPreferences preferences = ac.getSharedPreferences(ac.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ID_BANNER_ADS, content);
        editor.apply();
    }
    private static void setSharePreIdNative(Activity ac, String content) {
        SharedPreferences preferences = ac.getSharedPreferences(ac.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ID_NATIVE_ADS, content);
        editor.apply();
    }
    /**
     * Like the other two getters, reads the file the setters write and falls back to an empty
     * string before any value has been stored.
     */
    public static String getTypeAds(Activity ac) {
        SharedPreferences preferences = ac.getSharedPreferences(ac.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getString(TYPE_ADS, "");
    }
    public static String getIdBanner(Activity ac) {
        SharedPreferences preferences = ac.getSharedPreferences(ac.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getString(ID_BANNER_ADS, "");
    }
    public static String getIdNative(Activity ac) {
        SharedPreferences preferences = ac.getSharedPreferences(ac.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getString(ID_NATIVE_ADS, "");
    }

}
