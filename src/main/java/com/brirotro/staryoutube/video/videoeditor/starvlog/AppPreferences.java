/*
 * Persists app settings in two private SharedPreferences files: "configs" holds app and editor
 * state, and "user_configs" holds user-scoped values such as the generated user id, the old-user
 * mark, the watermark flag and purchase records. Each setter opens its own editor. Setters using
 * commit() write synchronously and return whether the write succeeded, while those using apply()
 * update the in-memory map at once and write to disk in the background. Getters fall back to
 * per-key defaults when nothing is stored, and a few checks test only whether a key exists, not
 * its value.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import unnamed.EditorTool;

public class AppPreferences {
    private static final String PREF_KEY_APP_VERSION_CODE = "PREF_KEY_APP_VERSION_CODE";
    private static final String PREF_KEY_PRIVACY_POLICY_ACCEPTED_FLAG = "PREF_KEY_PRIVACY_POLICY_ACCEPTED_FLAG";

    private static final String PREF_KEY_ACTIVE_PROJECT_ID = "PREF_KEY_ACTIVE_PROJECT_ID";
    private static final String PREF_KEY_CAMERA_AUTOSAVE_TO_GALLERY_FLAG = "PREF_KEY_CAMERA_AUTOSAVE_TO_GALLERY_FLAG";
    private static final String PREF_KEY_ENABLE_FREE_WATERMARK_FLAG = "PREF_KEY_ENABLE_FREE_WATERMARK_FLAG";
    private static final String PREF_KEY_OLD_USER = "PREF_KEY_OLD_USER";
    private static final String PREF_KEY_GIF_SHARE_DIALOG_SHOWN = "PREF_KEY_GIF_SHARE_DIALOG_SHOWN";
    private static final String PREF_KEY_USER_ID = "PREF_KEY_USER_ID";
    private static final String PREF_KEY_TOOLBAR_ITEMS = "PREF_KEY_TOOLBAR_ITEMS";
    private static final String PREF_KEY_VERSION_UPGRADED = "PREF_KEY_VERSION_UPGRADED";
    private static final String PREF_KEY_PURCHASED_PREFIX = "PREF_KEY_PURCHASED_";

    private final SharedPreferences userPrefs;
    private final SharedPreferences configPrefs;

    public AppPreferences(Context context) {
        configPrefs = context.getSharedPreferences("configs", Context.MODE_PRIVATE);
        userPrefs = context.getSharedPreferences("user_configs", Context.MODE_PRIVATE);
    }

    public void setActiveProjectId(int projectId) {
        // Written with commit() so the id is on disk before the method returns; -1 is reserved to
        // mean no active project.
        configPrefs.edit().putInt(PREF_KEY_ACTIVE_PROJECT_ID, projectId).commit();
    }

    public void setAppVersionCode(int version) {
        configPrefs.edit().putInt(PREF_KEY_APP_VERSION_CODE, version).apply();
    }

    public int getAppVersionCode() {
        return configPrefs.getInt(PREF_KEY_APP_VERSION_CODE, 0);
    }

    private static final String PREF_KEY_FIRST_PROJECT_CREATED = "first_project_created";

    /**
     * Uses the same literal key that isRateAppDialogNeeded reads, which defaults to true until
     * this stores false.
     */
    public boolean setNeedToShowRateAppDialog(boolean flag) {
        return configPrefs.edit().putBoolean("need_to_show_rate_app_dialog", flag).commit();
    }

    public void setOldUser(boolean flag) {
        userPrefs.edit().putBoolean(PREF_KEY_OLD_USER, flag).apply();
    }

    public boolean hasOldUserMark() {
        // Tests presence only, so setOldUser(false) still makes this return true; only a
        // never-written key gives false.
        return userPrefs.contains(PREF_KEY_OLD_USER);
    }

    public boolean isCameraAutosaveToGallery() {
        return configPrefs.getBoolean(PREF_KEY_CAMERA_AUTOSAVE_TO_GALLERY_FLAG, true);
    }

    public boolean isFirstProjectCreated() {
        return configPrefs.getBoolean(PREF_KEY_FIRST_PROJECT_CREATED, false);
    }

    public boolean isFreeWatermarkEnabled() {
        return userPrefs.getBoolean(PREF_KEY_ENABLE_FREE_WATERMARK_FLAG, true);
    }

    public boolean isGifShareDialogShown() {
        // Any stored value marks the dialog as shown, since only the key's presence is checked.
        return configPrefs.contains(PREF_KEY_GIF_SHARE_DIALOG_SHOWN);
    }

    public boolean isOldUser() {
        return userPrefs.getBoolean(PREF_KEY_OLD_USER, false);
    }

    public boolean isPrivacyPolicyAccepted() {
        return configPrefs.getBoolean(PREF_KEY_PRIVACY_POLICY_ACCEPTED_FLAG, false);
    }

    public boolean isLogCameraOrientationNeeded() {
        return configPrefs.getBoolean("need_to_log_camera_orientation", true);
    }

    public boolean isRateAppDialogNeeded() {
        return configPrefs.getBoolean("need_to_show_rate_app_dialog", true);
    }

    public void markGifShareDialogShown() {
        configPrefs.edit().putBoolean(PREF_KEY_GIF_SHARE_DIALOG_SHOWN, true).apply();
    }

    public boolean disableCameraOrientationLogging() {
        return configPrefs.edit().putBoolean("need_to_log_camera_orientation", false).commit();
    }

    public void acceptPrivacyPolicy() {
        configPrefs.edit().putBoolean(PREF_KEY_PRIVACY_POLICY_ACCEPTED_FLAG, true).apply();
    }

    public void clearActiveProject() {
        // Stores the -1 sentinel rather than removing the key, so getActiveProjectId returns -1 in
        // both cases.
        setActiveProjectId(-1);
    }

    public int getActiveProjectId() {
        return configPrefs.getInt(PREF_KEY_ACTIVE_PROJECT_ID, -1);
    }

    public boolean setFirstProjectCreated(boolean flag) {
        // The literal equals PREF_KEY_FIRST_PROJECT_CREATED, so isFirstProjectCreated reads this
        // value and reads false while it is unset.
        return configPrefs.edit().putBoolean("first_project_created", flag).commit();
    }

    public String getToolbarItems() {
        return configPrefs.getString(PREF_KEY_TOOLBAR_ITEMS, null);
    }

    public String getOrCreateUserId () {
        // Returns the stored id when present. Otherwise a random UUID is generated and saved, and
        // apply() makes it visible to later reads right away, so later calls return the same id.
        String id = userPrefs.getString(PREF_KEY_USER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            userPrefs.edit().putString(PREF_KEY_USER_ID, id).apply();
        }

        return id;
    }

    public boolean isFlagSet(String key) {
        // Generic flags default to false, unlike the per-tool flags read by isFlagSetFor, which
        // default to true.
        return configPrefs.getBoolean(key,false);
    }

    public void setToolbarItems(String items) {
        configPrefs.edit().putString(PREF_KEY_TOOLBAR_ITEMS, items).apply();
    }

    public boolean setFlag(String key, boolean flag) {
        return configPrefs.edit().putBoolean(key, flag).commit();
    }

    public void setCameraAutosaveToGallery(boolean flag) {
        configPrefs.edit().putBoolean(PREF_KEY_CAMERA_AUTOSAVE_TO_GALLERY_FLAG, flag).apply();
    }

    @Deprecated
    public boolean isFlagSetFor(EditorTool item) {
        // A null item gives false; for a non-null item an unset key reads true, so a tool counts
        // as flagged until setFlagFor stores false.
        return item != null && configPrefs.getBoolean(item.getPrefKey(), true);
    }

    @Deprecated
    public void setFlagFor(EditorTool item, boolean flag) {
        // The item must be non-null, since getPrefKey() is called on it directly.
        configPrefs.edit().putBoolean(item.getPrefKey(), flag).apply();
    }

    public void setFreeWatermarkEnabled(boolean enabled) {
        userPrefs.edit().putBoolean(PREF_KEY_ENABLE_FREE_WATERMARK_FLAG, enabled).apply();
    }

    public void setVersionUpgraded(boolean flag) {
        configPrefs.edit().putBoolean(PREF_KEY_VERSION_UPGRADED, flag).apply();
    }

    /**
     * Products the store reported as owned; BillingManager writes them after each sync or purchase.
     */
    public boolean isProductPurchased(String productId) {
        // The key is the prefix plus the raw id, so "pro" becomes PREF_KEY_PURCHASED_pro; an
        // unrecorded product reads false.
        return userPrefs.getBoolean(PREF_KEY_PURCHASED_PREFIX + productId, false);
    }

    public void setProductPurchased(String productId, boolean purchased) {
        userPrefs.edit().putBoolean(PREF_KEY_PURCHASED_PREFIX + productId, purchased).apply();
    }
}
