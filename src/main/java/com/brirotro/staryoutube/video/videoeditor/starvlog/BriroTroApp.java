/*
 * Application subclass that wires up process-wide services. It keeps a static reference to itself
 * and installs MultiDex while the base context is attached. In onCreate it fills the static
 * PathConfig folders from internal storage, then opens the database helper, starts the analytics
 * tracker, records the API-level flag and initializes the ad network. AppPreferences is created
 * lazily on first request.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.facebook.ads.AudienceNetworkAds;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;

import unnamed.AnalyticsTracker;
import unnamed.AppBootstrap;
import unnamed.BaseApplication;
import unnamed.Logger;

public class BriroTroApp extends BaseApplication {

    private static BriroTroApp instance;
    private AppPreferences preferences;

    public BriroTroApp() {
        // Set when the platform constructs the Application, so getInstance returns null only
        // before that.
        instance = this;
    }

    public static BriroTroApp getInstance() {
        return instance;
    }

    private void registerEventBus() {
        AnalyticsTracker.getInstance().init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        AppBootstrap.attach(this);
        MultiDex.install(this);
    }

    public AppPreferences getPreferences() {
        if (preferences == null) {
            preferences = new AppPreferences(getApplicationContext());
        }
        return preferences;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.init(this);

        // These statics stay null until onCreate runs; projectsFolder is derived from rootFolder,
        // so this line must come first.
        PathConfig.rootFolder = getFilesDir().getAbsolutePath();
        PathConfig.projectsFolder = PathConfig.rootFolder + "/projects";
        PathConfig.cacheFolder = getCacheDir().getAbsolutePath();

        Logger.log("set root folder to %s", PathConfig.projectsFolder);
        Logger.log("set cache folder to %s", PathConfig.cacheFolder);

        DatabaseHelper.getInstance(getApplicationContext());

        registerEventBus();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On older devices the flag keeps its false default.
            StorageDirs.MediaConfig.lollipopOrLater = true;
        }

        initOptional();

        AudienceNetworkAds.initialize(this);
    }

    public static BriroTroApp from(Context context) {
        // Throws ClassCastException if the application object is not this class.
        return (BriroTroApp) context.getApplicationContext();
    }

    private void initOptional() {

    }

    public static final class PathConfig {
        public static String rootFolder;
        public static String projectsFolder;
        public static String cacheFolder;
    }
}
