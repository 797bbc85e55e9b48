/*
 * Full-screen activity that requests an interstitial ad through AdConfig and closes when the ad is
 * dismissed, fails, or has not loaded within seven seconds. onCreate starts the load, registers a
 * listener and posts the timeout, and every close path in the listener and timer goes through
 * finishAc. A static counter lets onDestroy swap in a no-op listener only when no newer FullAds
 * has registered its own.
 */
package com.ez.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import b.a.AdConfig;
import b.a.AdsListener;
import b.a.App;

import com.ez.init.Fast;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.ToolsAll;
import unnamed.Logger;

public class FullAds extends Activity {
    /**
     * The listener acts only on callbacks whose param equals this value and ignores the rest.
     */
    private static String param = "";
    private boolean isLoaded = false;
    /**
     * Set by finishAc and checked by the dismiss, error and timer paths, so these finish the
     * activity at most once.
     */
    private boolean isShowAds = false;
    /** Identifies the listener this activity handed to AdConfig; the newest one stays in place. */
    private static int lastListenerId = 0;
    /**
     * Zero means this instance never registered a listener, as when there was no network.
     */
    private int listenerId = 0;

    @Override
    protected void onResume() {
        try {
            App.onResume();
        } catch (LinkageError e) {
            // The ad layer could not start: the screen closes as it does on an ad's error.
            Logger.error(e);
            finishAc();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        try {
            App.onPause();
        } catch (LinkageError e) {
            Logger.error(e);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Example: instance A registers id 1, then B registers id 2; when A is destroyed, 1
        // differs from 2, so B's listener stays in place.
        if (listenerId != 0 && listenerId == lastListenerId) {
            AdConfig.setAdListener(emptyListener());
        }
        super.onDestroy();
    }

    private static AdsListener emptyListener() {
        return new AdsListener() {
            @Override
            public void onDismissed(String param) {
            }
            @Override
            public void onShown(String param) {
            }
            @Override
            public void onLoaded(String param) {
            }
            @Override
            public void onError(String param, String error_code) {
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(1);
            // Passing the same value as flags and mask sets just that one window flag.
            getWindow().setFlags(1024, 1024);
            setContentView(ToolsAll.getIdLayout(this, "activity_fullads"));
            if (Fast.isNetworkConnected(this)) {
                AdConfig.loadAndShowAds(param, this);
                try {
                    isShowAds=false;
                    isLoaded=false;
                    // Pre-increment gives each registration a distinct nonzero id, recorded both
                    // here and in the static counter.
                    listenerId = ++lastListenerId;
                    AdConfig.setAdListener(new AdsListener() {
                        @Override
                            public void onDismissed(String param) {
                                //Ads shown was dismissed
                            Logger.log("onDismissed: " + param);
                            if (!isShowAds&&param.equals(FullAds.param)) {
                                finishAc();
                            }
                        }
                        @Override
                        public void onShown(String param) {
                            }
                        @Override
                            public void onLoaded(String param) {
                                //Ads was loaded
                            Logger.log("onLoaded: " + param);
                            // Loading alone does not close the screen; it only stops the
                            // seven-second timer from doing so.
                            if ((param.equals(FullAds.param))) {
                                    isLoaded=true;
                            }
                        }
                        @Override
                            public void onError(String param, String error_code) {
                                //error with ads
                            Logger.log("onDismissed: param" + param + " error: " + error_code);
                            if (!isShowAds&&param.equals(FullAds.param)) {
                                finishAc();
                            }
                        }
                    });
                    // After 7000 ms, closes only if the ad never loaded and no other path has
                    // already finished.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.log("postDelayed: " + param+" "+isShowAds+" "+isLoaded);
                            if (!isShowAds&&!isLoaded) {
                                finishAc();
                            }
                        };
                    }, 7000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without a network no ad is requested and no listener is registered, so
                // listenerId stays 0.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishAc() {
        // Set before finish() so the pending timer and any later listener callback see the
        // activity as already closed.
        isShowAds=true;
        finish();
    }

}
